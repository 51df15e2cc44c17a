/*
 * Names three banner size choices, AUTO, BANNER and WIDE_BANNER.
 */
package ads.core;

public enum BannerSize {
    AUTO,
    BANNER,
    WIDE_BANNER,
}
