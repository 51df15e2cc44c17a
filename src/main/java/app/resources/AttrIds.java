/*
 * Holds int arrays of ids, each followed by int constants that give positions within that array,
 * so a value can be read by a named offset rather than a bare number. Every array lists its values
 * in ascending order, and each constant equals its own position, counting from 0. Several values
 * recur in more than one array at different positions, so a constant is only meaningful against
 * the array it follows. Inserting a value into an array shifts every later position, and the
 * constants after it would then have to be renumbered to match.
 */
package app.resources;

// Styleable attribute arrays, each followed by the indices into it.
public final class AttrIds {

    /**
     * Two values read in listed order: pairIndex0 gives 2130969029 and pairIndex1 gives
     * 2130969030.
     */
    public static final int[] pairAttrs = {2130969029, 2130969030};
    public static final int pairIndex0 = 0;
    public static final int pairIndex1 = 1;

    /**
     * Eleven values, but constants cover only positions 0 to 9. The last two values, 2130969131
     * and 2130969134, also make up all of sharedPairAttrs and reappear at other positions in
     * checkableTextAttrs, checkableInsetAttrs and hintAttrs.
     */
    public static final int[] elevationAttrs = {16843840, 2130968663, 2130968673, 2130968674, 2130968675, 2130968676,
            2130968678, 2130968679, 2130968680, 2130969131, 2130969134};
    public static final int elevationIndex0 = 0;
    public static final int elevationIndex1 = 1;
    public static final int elevationIndex2 = 2;
    public static final int elevationIndex3 = 3;
    public static final int elevationIndex4 = 4;
    public static final int elevationIndex5 = 5;
    public static final int elevationIndex6 = 6;
    public static final int elevationIndex7 = 7;
    public static final int elevationIndex8 = 8;
    public static final int elevationIndex9 = 9;

    /**
     * Forty values. Position 35 holds 2130969131, the same value as position 9 of elevationAttrs,
     * so checkableTextIndex35 and elevationIndex9 reach the same id through different arrays.
     */
    public static final int[] checkableTextAttrs = {16842804, 16842904, 16842923, 16843039, 16843087, 16843237,
            2130968723, 2130968724, 2130968726, 2130968728, 2130968729, 2130968730, 2130968732, 2130968733, 2130968734,
            2130968735, 2130968736, 2130968737, 2130968738, 2130968743, 2130968744, 2130968745, 2130968747, 2130968749,
            2130968750, 2130968751, 2130968752, 2130968753, 2130968754, 2130968755, 2130968862, 2130968915, 2130968926,
            2130968930, 2130969120, 2130969131, 2130969134, 2130969138, 2130969232, 2130969235};
    /**
     * Each constant equals its position, so checkableTextIndex5 reads the sixth value, 16843237.
     */
    public static final int checkableTextIndex0 = 0;
    public static final int checkableTextIndex1 = 1;
    public static final int checkableTextIndex2 = 2;
    public static final int checkableTextIndex3 = 3;
    public static final int checkableTextIndex4 = 4;
    public static final int checkableTextIndex5 = 5;
    public static final int checkableTextIndex6 = 6;
    public static final int checkableTextIndex7 = 7;
    public static final int checkableTextIndex8 = 8;
    public static final int checkableTextIndex9 = 9;
    public static final int checkableTextIndex10 = 10;
    public static final int checkableTextIndex11 = 11;
    public static final int checkableTextIndex12 = 12;
    public static final int checkableTextIndex13 = 13;
    public static final int checkableTextIndex14 = 14;
    public static final int checkableTextIndex15 = 15;
    public static final int checkableTextIndex16 = 16;
    public static final int checkableTextIndex17 = 17;
    public static final int checkableTextIndex18 = 18;
    public static final int checkableTextIndex19 = 19;
    public static final int checkableTextIndex20 = 20;
    public static final int checkableTextIndex21 = 21;
    public static final int checkableTextIndex22 = 22;
    public static final int checkableTextIndex23 = 23;
    public static final int checkableTextIndex24 = 24;
    public static final int checkableTextIndex25 = 25;
    public static final int checkableTextIndex26 = 26;
    public static final int checkableTextIndex27 = 27;
    public static final int checkableTextIndex28 = 28;
    public static final int checkableTextIndex29 = 29;
    public static final int checkableTextIndex30 = 30;
    public static final int checkableTextIndex31 = 31;
    public static final int checkableTextIndex32 = 32;
    public static final int checkableTextIndex33 = 33;
    public static final int checkableTextIndex34 = 34;
    public static final int checkableTextIndex35 = 35;
    /**
     * The numbering jumps from 35 to 37 because no constant is declared for position 36, which
     * holds 2130969134.
     */
    public static final int checkableTextIndex37 = 37;
    public static final int checkableTextIndex38 = 38;
    public static final int checkableTextIndex39 = 39;

    /**
     * Six values. sextetIndex4 and sextetIndex5 pick 2130969143 and 2130969144, the two entries
     * after the run that ends at 2130968741.
     */
    public static final int[] sextetAttrs = {2130968722, 2130968739, 2130968740, 2130968741, 2130969143, 2130969144};
    public static final int sextetIndex0 = 0;
    public static final int sextetIndex1 = 1;
    public static final int sextetIndex2 = 2;
    public static final int sextetIndex3 = 3;
    public static final int sextetIndex4 = 4;
    public static final int sextetIndex5 = 5;

    /**
     * The first value here is also the only value of linkedSingleAttrs, so linkedPairIndex0 and
     * linkedSingleIndex0 both reach 2130968671, each through its own array.
     */
    public static final int[] linkedPairAttrs = {2130968671, 2130968672};
    public static final int linkedPairIndex0 = 0;
    public static final int linkedPairIndex1 = 1;

    public static final int[] linkedSingleAttrs = {2130968671};
    public static final int linkedSingleIndex0 = 0;

    /**
     * Two values; splitPairIndex0 gives 2130968959 and splitPairIndex1 gives 2130969034.
     */
    public static final int[] splitPairAttrs = {2130968959, 2130969034};
    public static final int splitPairIndex0 = 0;
    public static final int splitPairIndex1 = 1;

    /**
     * Three values, with the two smaller ones first to keep the ascending order that every array
     * here follows.
     */
    public static final int[] foregroundAttrs = {16843017, 16843264, 2130968906};
    public static final int foregroundIndex0 = 0;
    public static final int foregroundIndex1 = 1;
    public static final int foregroundIndex2 = 2;

    /**
     * Twenty values. Constants cover positions 0 to 15 and 18 to 19, so the pair 2130969131 and
     * 2130969134 at positions 16 and 17 has no named index in this array.
     */
    public static final int[] checkableInsetAttrs = {16843191, 16843192, 16843193, 16843194, 16843237, 2130968663,
            2130968664, 2130968808, 2130968849, 2130968925, 2130968927, 2130968928, 2130968929, 2130968931, 2130968932,
            2130969120, 2130969131, 2130969134, 2130969168, 2130969169};
    /**
     * Each constant equals its position, so checkableInsetIndex4 reads 16843237, the same value
     * found at checkableTextIndex5.
     */
    public static final int checkableInsetIndex0 = 0;
    public static final int checkableInsetIndex1 = 1;
    public static final int checkableInsetIndex2 = 2;
    public static final int checkableInsetIndex3 = 3;
    public static final int checkableInsetIndex4 = 4;
    public static final int checkableInsetIndex5 = 5;
    public static final int checkableInsetIndex6 = 6;
    public static final int checkableInsetIndex7 = 7;
    public static final int checkableInsetIndex8 = 8;
    public static final int checkableInsetIndex9 = 9;
    public static final int checkableInsetIndex10 = 10;
    public static final int checkableInsetIndex11 = 11;
    public static final int checkableInsetIndex12 = 12;
    public static final int checkableInsetIndex13 = 13;
    public static final int checkableInsetIndex14 = 14;
    public static final int checkableInsetIndex15 = 15;
    /**
     * The numbering jumps from 15 to 18 because positions 16 and 17 have no constant.
     */
    public static final int checkableInsetIndex18 = 18;
    public static final int checkableInsetIndex19 = 19;

    /**
     * Nine values, with constants for positions 1 to 8 only. Position 0, which holds 16843277, has
     * none.
     */
    public static final int[] nonetAttrs = {16843277, 2130968821, 2130968822, 2130968823, 2130968824, 2130969114,
            2130969283, 2130969284, 2130969285};
    public static final int nonetIndex1 = 1;
    public static final int nonetIndex2 = 2;
    public static final int nonetIndex3 = 3;
    public static final int nonetIndex4 = 4;
    public static final int nonetIndex5 = 5;
    public static final int nonetIndex6 = 6;
    public static final int nonetIndex7 = 7;
    public static final int nonetIndex8 = 8;

    /**
     * Ten values with a constant for each. The first four, 16843191 to 16843194, are also the
     * first four of checkableInsetAttrs, so insetIndex0 to insetIndex3 match checkableInsetIndex0
     * to checkableInsetIndex3 in both value and position.
     */
    public static final int[] insetAttrs = {16843191, 16843192, 16843193, 16843194, 2130968943, 2130968952,
            2130968953, 2130968960, 2130968961, 2130968965};
    public static final int insetIndex0 = 0;
    public static final int insetIndex1 = 1;
    public static final int insetIndex2 = 2;
    public static final int insetIndex3 = 3;
    public static final int insetIndex4 = 4;
    public static final int insetIndex5 = 5;
    public static final int insetIndex6 = 6;
    public static final int insetIndex7 = 7;
    public static final int insetIndex8 = 8;
    public static final int insetIndex9 = 9;

    /**
     * The value at position 1 here, 2130969269, is also the only value of sharedTailAttrs and of
     * repeatedTailAttrs. The value is shared, but each constant belongs to its own array.
     */
    public static final int[] sharedTailPairAttrs = {2130968709, 2130969269};
    public static final int sharedTailPairIndex0 = 0;
    public static final int sharedTailPairIndex1 = 1;

    public static final int[] sharedTailAttrs = {2130969269};
    public static final int sharedTailIndex0 = 0;

    /**
     * Exactly the two values found at positions 9 and 10 of elevationAttrs, 35 and 36 of
     * checkableTextAttrs, 16 and 17 of checkableInsetAttrs, and 43 and 44 of hintAttrs.
     */
    public static final int[] sharedPairAttrs = {2130969131, 2130969134};
    public static final int sharedPairIndex0 = 0;
    public static final int sharedPairIndex1 = 1;

    public static final int[] platformPairAttrs = {16844159, 2130969033};
    public static final int platformPairIndex0 = 0;
    public static final int platformPairIndex1 = 1;

    /**
     * Prefixes the values of platformPairAttrs with 16842804, which shifts both shared values up
     * by one. For example, 16844159 is platformPairIndex0 but textPlatformIndex1, and 2130969033
     * is platformPairIndex1 but textPlatformIndex2.
     */
    public static final int[] textPlatformAttrs = {16842804, 16844159, 2130969033};
    public static final int textPlatformIndex0 = 0;
    public static final int textPlatformIndex1 = 1;
    public static final int textPlatformIndex2 = 2;

    public static final int[] singleAttrs = {2130968677};
    public static final int singleIndex0 = 0;

    /**
     * Ten values with constants 0 to 9. The values are not contiguous: runIndex4 gives 2130968807
     * and runIndex5 gives 2130968809, so a position cannot be worked out from a value by
     * subtraction.
     */
    public static final int[] runAttrs = {2130968803, 2130968804, 2130968805, 2130968806, 2130968807, 2130968809,
            2130968810, 2130968811, 2130968812, 2130968813};
    public static final int runIndex0 = 0;
    public static final int runIndex1 = 1;
    public static final int runIndex2 = 2;
    public static final int runIndex3 = 3;
    public static final int runIndex4 = 4;
    public static final int runIndex5 = 5;
    public static final int runIndex6 = 6;
    public static final int runIndex7 = 7;
    public static final int runIndex8 = 8;
    public static final int runIndex9 = 9;

    /**
     * Six values. maxWidthIndex0 is 16843039, the same value as checkableTextIndex3, and
     * maxWidthIndex4 is 2130968849, the same value as checkableInsetIndex8.
     */
    public static final int[] maxWidthAttrs = {16843039, 2130968608, 2130968644, 2130968660, 2130968849, 2130969072};
    public static final int maxWidthIndex0 = 0;
    public static final int maxWidthIndex1 = 1;
    public static final int maxWidthIndex2 = 2;
    public static final int maxWidthIndex3 = 3;
    public static final int maxWidthIndex4 = 4;
    public static final int maxWidthIndex5 = 5;

    /**
     * Holds the same single value as sharedTailAttrs as a separate array, with its own index
     * constant.
     */
    public static final int[] repeatedTailAttrs = {2130969269};
    public static final int repeatedTailIndex0 = 0;

    /**
     * Sixteen values with constants for positions 0 to 10, 12 and 14. Position 3, 16842904, is the
     * same value as checkableTextIndex1.
     */
    public static final int[] textAppearanceAttrs = {16842901, 16842902, 16842903, 16842904, 16842906, 16842907,
            16843105, 16843106, 16843107, 16843108, 16843692, 16844165, 2130968895, 2130968904, 2130969207, 2130969234};
    public static final int textAppearanceIndex0 = 0;
    public static final int textAppearanceIndex1 = 1;
    public static final int textAppearanceIndex2 = 2;
    public static final int textAppearanceIndex3 = 3;
    public static final int textAppearanceIndex4 = 4;
    public static final int textAppearanceIndex5 = 5;
    public static final int textAppearanceIndex6 = 6;
    public static final int textAppearanceIndex7 = 7;
    public static final int textAppearanceIndex8 = 8;
    public static final int textAppearanceIndex9 = 9;
    public static final int textAppearanceIndex10 = 10;
    /**
     * After position 10 the constants skip position 11 and then position 13, and none is declared
     * for position 15.
     */
    public static final int textAppearanceIndex12 = 12;
    public static final int textAppearanceIndex14 = 14;

    /**
     * Fifty values, with constants covering positions 0 to 42 and 45 to 49. The values run in
     * groups, such as 2130968687 to 2130968696 at positions 2 to 11, so hintIndex2 gives
     * 2130968687 and hintIndex11 gives 2130968696.
     */
    public static final int[] hintAttrs = {16842906, 16843088, 2130968687, 2130968688, 2130968689, 2130968690,
            2130968691, 2130968692, 2130968693, 2130968694, 2130968695, 2130968696, 2130968814, 2130968815, 2130968816,
            2130968817, 2130968818, 2130968819, 2130968854, 2130968855, 2130968856, 2130968857, 2130968858, 2130968859,
            2130968863, 2130968864, 2130968865, 2130968866, 2130968867, 2130968868, 2130968911, 2130968912, 2130968913,
            2130968914, 2130968918, 2130968919, 2130968920, 2130968921, 2130969098, 2130969099, 2130969100, 2130969101,
            2130969102, 2130969131, 2130969134, 2130969154, 2130969155, 2130969156, 2130969157, 2130969158};
    public static final int hintIndex0 = 0;
    public static final int hintIndex1 = 1;
    public static final int hintIndex2 = 2;
    public static final int hintIndex3 = 3;
    public static final int hintIndex4 = 4;
    public static final int hintIndex5 = 5;
    public static final int hintIndex6 = 6;
    public static final int hintIndex7 = 7;
    public static final int hintIndex8 = 8;
    public static final int hintIndex9 = 9;
    public static final int hintIndex10 = 10;
    public static final int hintIndex11 = 11;
    public static final int hintIndex12 = 12;
    public static final int hintIndex13 = 13;
    public static final int hintIndex14 = 14;
    public static final int hintIndex15 = 15;
    public static final int hintIndex16 = 16;
    public static final int hintIndex17 = 17;
    public static final int hintIndex18 = 18;
    public static final int hintIndex19 = 19;
    public static final int hintIndex20 = 20;
    public static final int hintIndex21 = 21;
    public static final int hintIndex22 = 22;
    public static final int hintIndex23 = 23;
    public static final int hintIndex24 = 24;
    public static final int hintIndex25 = 25;
    public static final int hintIndex26 = 26;
    public static final int hintIndex27 = 27;
    public static final int hintIndex28 = 28;
    public static final int hintIndex29 = 29;
    public static final int hintIndex30 = 30;
    public static final int hintIndex31 = 31;
    public static final int hintIndex32 = 32;
    public static final int hintIndex33 = 33;
    public static final int hintIndex34 = 34;
    public static final int hintIndex35 = 35;
    public static final int hintIndex36 = 36;
    public static final int hintIndex37 = 37;
    public static final int hintIndex38 = 38;
    public static final int hintIndex39 = 39;
    public static final int hintIndex40 = 40;
    public static final int hintIndex41 = 41;
    public static final int hintIndex42 = 42;
    /**
     * The numbering jumps from 42 to 45: positions 43 and 44 hold 2130969131 and 2130969134 and
     * have no constant.
     */
    public static final int hintIndex45 = 45;
    public static final int hintIndex46 = 46;
    public static final int hintIndex47 = 47;
    public static final int hintIndex48 = 48;
    public static final int hintIndex49 = 49;

    /**
     * Three values. themedTextIndex0 gives 16842804, the same value as textPlatformIndex0 and
     * checkableTextIndex0.
     */
    public static final int[] themedTextAttrs = {16842804, 2130968860, 2130968861};
    public static final int themedTextIndex0 = 0;
    public static final int themedTextIndex1 = 1;
    public static final int themedTextIndex2 = 2;
}
