/*
 * Checked throwable carrying a message, thrown when reflective instantiation fails during mapping.
 */
package app.json;

public class MappingException extends Throwable {
    public MappingException(String message) {
        super(message);
    }
}
