/*
 * Holds the fixed numbers, lookup tables and display text of a game in one interface, so any class
 * that implements it or names it reads them as plain fields with no setup step. Scalar fields give
 * sizes, timings, and state, page, tier and key codes. Nested byte, short and int arrays hold rows
 * picked by an index such as a fighter, stage, effect or mission number. The String arrays hold
 * menu, help, mission, biography, quote and reward text. Nothing here runs on its own, but many
 * tables share an index range, such as the six-per-fighter tables listed at fighterCount and the
 * thirty mission texts and conditions, so their lengths and orders have to stay in step.
 */
package src;

/**
 * Every field of an interface is implicitly public, static and final, so none can be reassigned.
 * The array fields still point at writable arrays, and a write to an element is seen by every
 * reader of that field. Primitive and String fields set from literals are constant variables, so
 * classes that read them take the value when those classes are built, and changing one here means
 * rebuilding those classes. The arrays are instead filled when this interface is initialised.
 */
public interface GameConstants {
    /**
     * Declared as short, these fields hold -32768 to 32767. Several values in this block, such as
     * 176, 208, 352 and 500, are past the byte limit of 127, so narrowing them to byte would not
     * compile.
     */
    short baseSpeed = 100;
    short cooldownFrames = 176;
    short dashRange = 208;
    short arenaWidth = 352;
    short hudHeight = 208;
    short comboWindow = 188;
    short hitStunFrames = 15;
    short jumpHeight = 20;
    short attackRange = 12;
    short blockFrames = 6;
    short sweepDamage = 80;
    short tickRate = 100;
    short maxRounds = 99;
    short stepSize = 24;
    short projectileSpeed = 200;
    short maxScore = 500;
    /**
     * Three ascending values, 5, 8 and 12. As a byte array, every entry must stay within -128 to
     * 127.
     */
    byte[] stepValues = {5, 8, 12};

    // Palette
    int labelColor = 16776089;
    /**
     * In hex, 16776089 is 0xFFFF99 and 10196789 is 0x9B9735. Both are below 0x1000000, so only the
     * low 24 bits are set and the top byte is zero.
     */
    int dimLabelColor = 10196789;

    // States
    byte stateIdle = 0;
    /**
     * The state codes are all distinct, so they can serve as case labels in one switch without a
     * duplicate-label error. Values run 0 to 26, 29 to 37 and 40 to 43, and no name here takes 27,
     * 28, 38 or 39.
     */
    byte stateWalk = 1;
    byte stateCrouch = 2;
    byte stateJump = 3;
    byte stateAttack = 4;
    byte stateHit = 5;
    byte stateBlock = 6;
    /**
     * Placed between stateBlock (6) and stateGuard (7) in source order, yet its value is 37.
     * Comparisons see the value, not the position in this list.
     */
    byte state37 = 37;
    byte stateGuard = 7;
    byte stateThrow = 8;
    byte stateSpecial = 9;
    byte state10 = 10;
    byte stateDizzy = 11;
    byte stateRecover = 12;
    byte state13 = 13;
    byte stateVictory = 14;
    byte stateDefeat = 15;
    byte stateRise = 16;
    byte state17 = 17;
    byte state18 = 18;
    byte stateDash = 19;
    byte state20 = 20;
    byte state21 = 21;
    byte state22 = 22;
    byte stateGrab = 23;
    byte stateRoll = 24;
    byte stateWake = 25;
    byte stateStun = 26;
    byte state29 = 29;
    byte state30 = 30;
    byte state31 = 31;
    byte state32 = 32;
    byte state33 = 33;
    byte state34 = 34;
    byte state35 = 35;
    byte state36 = 36;
    byte state40 = 40;
    byte state41 = 41;
    byte state42 = 42;
    byte state43 = 43;

    /**
     * Each phase and step constant equals the number in its name: phases run 0 to 7 and steps 0 to
     * 6. So phase3 + 1 yields the value of phase4.
     */
    byte phase0 = 0;
    byte phase1 = 1;
    byte phase2 = 2;
    byte phase3 = 3;
    byte phase4 = 4;
    byte phase5 = 5;
    byte phase6 = 6;
    byte phase7 = 7;

    byte step0 = 0;
    byte step1 = 1;
    byte step2 = 2;
    byte step3 = 3;
    byte step4 = 4;
    byte step5 = 5;
    byte step6 = 6;

    /**
     * KeyState's bits for the soft keys: 65536 is 2^16 and 131072 is 2^17. The Alt pair repeats
     * the same two numbers.
     */
    int KEY_SOFT_LEFT = 65536;
    /**
     * Bits 16 and 17 sit apart from every bit used by the KEYS_ masks below, which set bits 2, 4,
     * 5, 6, 8, 12, 13, 14, 15 and 18, so twelve distinct bits in all can share one key-state int.
     * ANDing such an int with KEYS_LEFT, for example, is nonzero when either bit 14 or bit 4 is
     * set.
     */
    int KEY_SOFT_RIGHT = 131072;
    int bufferSmallAlt = 65536;
    int bufferLargeAlt = 131072;

    /** 0x4010: bits 14 and 4, the left arrow or 4. */
    int KEYS_LEFT = 16400;
    /** 0x8040: bits 15 and 6, the right arrow or 6. */
    int KEYS_RIGHT = 32832;
    /** 0x1004: bits 12 and 2, the up arrow or 2. */
    int KEYS_UP = 4100;
    /** 0x2100: bits 13 and 8, the down arrow or 8. */
    int KEYS_DOWN = 8448;
    /** 0x40020: bits 18 and 5, the select key or 5. */
    int KEYS_FIRE = 262176;

    // Grid
    int gridCols = 12;
    /**
     * Twelve by twelve gives 144 cells.
     */
    int gridRows = 12;

    // Flags
    boolean debugMode = false;
    boolean soundEnabled = true;

    /**
     * Twelve layout bytes whose values repeat: 20 appears three times, 4 four times, 14 and 8
     * twice each, and 3 once. Each name is a separate constant, so changing one leaves the others
     * with the same value untouched.
     */
    byte layoutValue0 = 20;
    byte layoutValue1 = 8;
    byte layoutValue2 = 20;
    byte layoutValue3 = 3;
    byte layoutValue4 = 4;
    byte layoutValue5 = 14;
    byte layoutValue6 = 4;
    byte layoutValue7 = 4;
    byte layoutValue8 = 14;
    byte layoutValue9 = 8;
    byte layoutValue10 = 20;
    byte layoutValue11 = 4;
    // Combo counts named in the title help text
    byte comboTierLow = 8;
    /**
     * The three tiers rise 8, 25, 50. As bytes they cannot exceed 127, so a higher tier needs a
     * wider type.
     */
    byte comboTierMid = 25;
    byte comboTierHigh = 50;

    /**
     * Values 0 to 5 cover exactly the indexes of the six-entry per-fighter tables listed at
     * fighterCount. A seventh fighter constant would index past their ends until every one of them
     * is resized.
     */
    byte fighter0 = 0;
    byte fighter1 = 1;
    byte fighter2 = 2;
    byte fighter3 = 3;
    byte fighter4 = 4;
    byte fighter5 = 5;

    /**
     * Four distinct tier codes, 0 to 3.
     */
    byte tierBronze = 0;
    byte tierSilver = 1;
    byte tierGold = 2;
    byte tierPlatinum = 3;

    // Key codes
    byte UP = -4;
    /**
     * Each magnitude from 4 to 44 appears exactly once across these codes, some negative and some
     * positive. UP, DOWN, KEY_LEFT and KEY_RIGHT are negative though their names do not say so,
     * while the NEG names mark the other negatives. As bytes, all must stay within -128 to 127.
     */
    byte DOWN = -5;
    byte KEY_CODE_6 = 6;
    byte KEY_LEFT = -7;
    byte KEY_CODE_8 = 8;
    byte KEY_CODE_9 = 9;
    byte KEY_CODE_10 = 10;
    byte KEY_CODE_11 = 11;
    byte KEY_CODE_12 = 12;
    byte KEY_CODE_13 = 13;
    byte KEY_CODE_14 = 14;
    byte KEY_CODE_15 = 15;
    byte KEY_CODE_16 = 16;
    byte KEY_RIGHT = -17;
    byte KEY_CODE_NEG_18 = -18;
    byte KEY_CODE_19 = 19;
    byte KEY_CODE_20 = 20;
    byte KEY_CODE_21 = 21;
    byte KEY_CODE_22 = 22;
    byte KEY_CODE_NEG_23 = -23;
    byte KEY_CODE_NEG_24 = -24;
    byte KEY_CODE_25 = 25;
    byte KEY_CODE_26 = 26;
    byte KEY_CODE_27 = 27;
    byte KEY_CODE_28 = 28;
    byte KEY_CODE_29 = 29;
    byte KEY_CODE_30 = 30;
    byte KEY_CODE_31 = 31;
    byte KEY_CODE_32 = 32;
    byte KEY_CODE_33 = 33;
    byte KEY_CODE_NEG_34 = -34;
    byte KEY_CODE_35 = 35;
    byte KEY_CODE_36 = 36;
    byte KEY_CODE_NEG_37 = -37;
    byte KEY_CODE_38 = 38;
    byte KEY_CODE_NEG_39 = -39;
    byte KEY_CODE_40 = 40;
    byte KEY_CODE_41 = 41;
    byte KEY_CODE_42 = 42;
    byte KEY_CODE_43 = 43;
    byte KEY_CODE_44 = 44;

    /**
     * Eleven groups. The first six each hold five rows of a single value. The other five each
     * start with the row {-1, 0, 0} and continue with three-value rows, giving group lengths of
     * 12, 13, 9, 12 and 19. Code that walks a group has to use that group's own length and row
     * width, since both differ between the two kinds.
     */
    byte[][][] effectFrames = {{{49}, {46}, {47}, {48}, {50}}, {{69}, {70}, {71}, {72}, {73}}, {{63}, {64}, {65}, {66}, {67}},
            {{64}, {65}, {66}, {67}, {68}}, {{46}, {47}, {48}, {49}, {50}}, {{79}, {80}, {81}, {82}, {83}},
            {{-1, 0, 0}, {64, 16, 0}, {65, 16, 0}, {64, 16, 0}, {65, 16, 0}, {64, 16, 0}, {65, 16, 0}, {64, 16, 0},
            {65, 16, 0}, {64, 16, 0}, {65, 16, 0}, {64, 16, 0}},
            {{-1, 0, 0}, {66, 10, 5}, {67, 10, 5}, {66, 10, 5}, {67, 10, 5}, {66, 10, 5}, {67, 10, 5}, {66, 10, 5},
            {67, 10, 5}, {66, 10, 5}, {67, 10, 5}, {66, 10, 5}, {67, 10, 5}},
            {{-1, 0, 0}, {38, 0, 0}, {39, 0, 0}, {40, 0, 0}, {41, 0, 0}, {42, 0, 0}, {43, 0, 0}, {44, 0, 0}, {45, 0, 0}},
            {{-1, 0, 0}, {31, 16, 6}, {31, 16, 0}, {31, 16, -6}, {31, 16, -6}, {31, 16, 0}, {31, 16, 6}, {31, 16, 6},
            {31, 16, 0}, {31, 16, -6}, {31, 16, -6}, {31, 16, 0}},
            {{-1, 0, 0}, {26, 12, 0}, {27, 12, 0}, {26, 12, 0}, {27, 12, 0}, {26, 12, 0}, {27, 12, 0}, {26, 12, 0},
            {27, 12, 0}, {26, 12, 0}, {27, 12, 0}, {26, 12, 0}, {27, 12, 0}, {26, 12, 0}, {27, 12, 0}, {26, 12, 0},
            {27, 12, 0}, {26, 12, 0}, {27, 12, 0}}};
    /**
     * Twenty-eight entries, each a list of four-value rows: entries 0 to 23 hold one row, and
     * entries 24 to 27 hold 3, 4, 4 and 2. Entries 21 to 23 repeat entries 18 to 20 with the
     * second value 5 instead of 0, and with the last two values (x, y) turned into (-y, x). For
     * example, {18, 0, -75, -4} becomes {18, 5, 4, -75}.
     */
    byte[][][] spriteParts = {{{0, 0, -26, -11}}, {{2, 0, -32, -16}}, {{1, 0, -29, -19}}, {{3, 0, -33, -19}}, {{4, 0, -9, -9}},
            {{5, 0, -13, -13}}, {{6, 0, -16, -19}}, {{7, 0, -14, -14}}, {{8, 0, -14, -14}}, {{9, 0, -14, -14}},
            {{10, 0, -54, -27}}, {{11, 0, -51, -34}}, {{12, 0, -46, -46}}, {{13, 0, -52, -48}}, {{14, 0, -38, -34}},
            {{15, 0, -51, -33}}, {{16, 0, -45, -35}}, {{17, 0, -50, -43}}, {{18, 0, -75, -4}}, {{19, 0, -50, -2}},
            {{20, 0, -33, 0}}, {{18, 5, 4, -75}}, {{19, 5, 2, -50}}, {{20, 5, 0, -33}},
            {{7, 0, -14, -14}, {21, 0, -18, -18}, {21, 0, -10, -24}},
            {{8, 0, -14, -14}, {22, 0, -13, -32}, {22, 0, -26, -23}, {21, 0, -14, -18}},
            {{7, 0, -14, -14}, {22, 0, -22, -27}, {23, 0, -16, -46}, {23, 0, -38, -33}},
            {{9, 0, -14, -14}, {23, 0, -33, -45}}};
    /**
     * Every value here is an index into spriteParts and lies between 0 and 27, below its length of
     * 28. Inserting or removing a spriteParts entry therefore shifts what these groups point at.
     * Groups 5 and 7 are both {10, 11, 12, 13}, and group 4 names entry 7 twice.
     */
    byte[][] spritePartGroups = {{4, 5, 6}, {18, 19, 20}, {21, 22, 23}, {14, 15, 16, 17}, {7, 8, 7, 9}, {10, 11, 12, 13},
            {0, 1, 2, 3}, {10, 11, 12, 13}, {24, 25, 26, 27}};
    /**
     * Six pairs, one per fighter. In each pair the first value is larger than the second, from 410
     * over 56 up to 646 over 167. Short is needed because the first values pass 127.
     */
    short[][] characterSizes = {{529, 101}, {646, 167}, {529, 101}, {410, 56}, {594, 140}, {564, 104}};
    /**
     * Entries 2 and 4 are both 9485536, and entries 3 and 5 are both 10787776, so four distinct
     * values cover six entries. Every value is below 0x1000000.
     */
    int[] stageColors = {12442083, 3355443, 9485536, 10787776, 9485536, 10787776};
    /**
     * Each row's lead value fixes its shape. A row starting with 0 has two values, one starting
     * with 1 has four with 1 in the third slot, and every row starting with 2 is exactly {2, 0,
     * 0}. The six entries hold 5, 12, 19, 18, 19 and 8 rows.
     */
    byte[][][] stageLayers = {{{0, 3}, {0, 1}, {1, 0, 1, 8}, {0, 1}, {0, 2}},
            {{1, 1, 1, 12}, {2, 0, 0}, {2, 0, 0}, {2, 0, 0}, {2, 0, 0}, {2, 0, 0}, {2, 0, 0}, {2, 0, 0}, {2, 0, 0},
            {2, 0, 0}, {2, 0, 0}, {1, 0, 1, 6}},
            {{1, 11, 1, 9}, {1, 14, 1, 9}, {0, 15}, {1, 8, 1, 10}, {0, 3}, {0, 2}, {2, 0, 0}, {2, 0, 0}, {1, 1, 1, 3},
            {0, 0}, {1, 1, 1, 7}, {0, 4}, {0, 10}, {0, 9}, {2, 0, 0}, {2, 0, 0}, {2, 0, 0}, {2, 0, 0}, {2, 0, 0}},
            {{1, 16, 1, 11}, {1, 15, 1, 5}, {1, 15, 1, 5}, {1, 0, 1, 5}, {0, 1}, {0, 17}, {1, 2, 1, 11}, {0, 14},
            {0, 11}, {0, 10}, {0, 3}, {2, 0, 0}, {0, 6}, {0, 4}, {0, 5}, {0, 8}, {0, 7}, {0, 9}},
            {{1, 16, 1, 8}, {0, 17}, {0, 16}, {1, 2, 1, 8}, {0, 9}, {0, 10}, {2, 0, 0}, {2, 0, 0}, {1, 0, 1, 5},
            {1, 1, 1, 9}, {0, 5}, {0, 4}, {0, 3}, {0, 18}, {0, 13}, {0, 12}, {0, 11}, {0, 14}, {0, 15}},
            {{1, 3, 1, 15}, {0, 12}, {0, 11}, {0, 5}, {0, 4}, {0, 2}, {2, 0, 0}, {0, 6}}};
    /**
     * Every value is one of 3, 4, 6, 8, 10 or 12, with 12 the largest.
     */
    byte[][] layerSpeeds = {{12, 12, 12, 12, 12}, {3, 8, 6, 6, 8, 8, 10, 6, 10, 10, 10, 12},
            {4, 8, 8, 12, 8, 8, 8, 8, 12, 12, 12, 12, 12, 12, 8, 12, 8, 8, 12},
            {12, 12, 12, 12, 12, 12, 12, 12, 12, 12, 12, 12, 12, 12, 12, 12, 12, 12},
            {3, 3, 3, 12, 6, 6, 6, 6, 12, 12, 12, 12, 12, 12, 12, 12, 12, 12, 12},
            {12, 12, 12, 12, 12, 12, 12, 12, 12, 12, 12, 12, 12}};
    /**
     * Eight rows per fighter, each seven, eight or nine values long. A row stops at seven values
     * when its index 6 is 0, as in {4, 0, 2, 0, 5, -1, 0}. A nonzero index 6 comes with one or two
     * more values, as in {2, 3, 1, 0, 5, -1, 1, 1, 8}, so reading index 7 or 8 needs a length
     * check first. Index 5 is -1 in most rows and 0 to 4 in the rest.
     */
    byte[][][] attackData = {{{4, 0, 2, 0, 5, -1, 0}, {4, 0, 0, 0, 5, -1, 0}, {5, 2, 1, 0, 5, -1, 2, 1}, {5, 0, 1, 0, 5, -1, 0},
            {2, 3, 1, 0, 5, -1, 1, 1, 8}, {1, 3, 1, 0, 5, -1, 0}, {2, 3, 0, 0, 5, -1, 0}, {2, 3, 0, 0, 5, -1, 0}},
            {{4, 0, 0, 0, 5, -1, 0}, {5, 0, 0, 0, 5, -1, 0}, {6, 2, 0, 0, 5, -1, 2, 1}, {6, 0, 0, 0, 5, -1, 0},
            {2, 4, 0, 0, 0, 1, 10, 1}, {2, 3, 0, 0, 5, -1, 4, 3}, {16, 9, 0, 0, 5, -1, 5, 8}, {2, 4, 0, 0, 0, 2, 0}},
            {{3, 0, 0, 0, 5, -1, 0}, {4, 0, 0, 0, 5, -1, 0}, {5, 2, 2, 0, 5, -1, 2, 1}, {5, 0, 2, 0, 5, -1, 0},
            {2, 4, 0, 2, 0, 4, 10, 1}, {16, 8, 1, 2, 2, -1, 1, 1, 5}, {2, 4, 0, 0, 10, 3, 3, 1}, {2, 4, 0, 0, 10, 3, 0}},
            {{3, 0, 0, 0, 5, -1, 0}, {3, 0, 2, 0, 5, -1, 0}, {4, 2, 1, 0, 5, -1, 2, 1}, {4, 0, 1, 0, 5, -1, 0},
            {2, 3, 0, 0, 2, -1, 1, 1, 8}, {2, 10, 2, 0, 5, -1, 2, 1}, {2, 3, 0, 0, 5, -1, 3, 1},
            {2, 3, 0, 0, 10, -1, 0}},
            {{4, 0, 0, 0, 5, -1, 0}, {6, 0, 0, 0, 5, -1, 0}, {6, 2, 2, 0, 5, -1, 2, 2}, {6, 0, 2, 0, 5, -1, 0},
            {1, 4, 1, 0, 5, 0, 10, 1}, {2, 3, 1, 2, 5, -1, 1, 1, 8}, {2, 11, 1, 0, 15, -1, 6, 4, 11},
            {2, 3, 1, 2, 5, -1, 0}},
            {{3, 0, 0, 0, 5, -1, 0}, {4, 0, 1, 0, 5, -1, 0}, {4, 2, 2, 0, 5, -1, 2, 1}, {4, 0, 1, 0, 5, -1, 0},
            {14, 12, 1, 0, 5, -1, 5, 4}, {1, 3, 2, 2, 5, -1, 2, 1}, {2, 3, 2, 0, 15, -1, 2, 1}, {2, 3, 2, 2, 5, -1, 0}}};
    /**
     * Five rows of three. Only row 3, {8, 0, -100}, holds a negative value, and -100 still fits a
     * byte.
     */
    byte[][] specialData = {{10, 5, 0}, {6, 5, 0}, {7, 5, 0}, {8, 0, -100}, {9, 20, 5}};
    /**
     * powerHalf is exactly half of powerFull (50 * 2 = 100), so changing one without the other
     * breaks that ratio.
     */
    int powerHalf = 50;
    int powerFull = 100;
    int squadSize = 4;
    /**
     * Six entries per fighter are held in characterSizes, stageColors, stageLayers,
     * layerSpeeds, attackData, specialScenes, characterValues, characterRecords, characterTimes,
     * characterNames, characterBios, characterQuotes, airSpecialKeys, portraitParts,
     * chargePanels, stageTracks and characterOffsets. Changing the fighter count means
     * resizing every one of them.
     */
    int fighterCount = 6;
    /**
     * Six fighters, each with four rows of three values. The third value in every row lies between
     * 0 and 5, while the first is never above 21 and is mostly negative.
     */
    byte[][][] specialScenes = {{{-5, 38, 2}, {21, 42, 2}, {6, 51, 1}, {-5, 38, 2}},
            {{-22, 22, 2}, {-22, 61, 1}, {-22, 22, 2}, {-15, 77, 0}},
            {{-14, 33, 3}, {-4, 34, 2}, {-3, 25, 1}, {-3, 25, 1}}, {{-10, 41, 5}, {-3, 28, 1}, {-3, 28, 2}, {0, 50, 2}},
            {{-11, 29, 2}, {-4, 28, 5}, {-9, 58, 1}, {-4, 28, 5}},
            {{-3, 29, 2}, {-2, 22, 3}, {-11, 11, 1}, {-11, 11, 1}}};
    /**
     * Eighteen rows of four ints: fourteen begin with 3 and the last four with 4, and the fourth
     * value runs 0 to 6. A value such as 201 in the third slot is beyond what a byte could hold.
     */
    int[][] sceneLayout = {{3, 169, 30, 0}, {3, 169, 156, 0}, {3, 169, 72, 0}, {3, 169, 114, 0}, {3, 0, 25, 3}, {3, 0, 67, 3},
            {3, 0, 109, 3}, {3, 0, 151, 3}, {3, 121, 0, 6}, {3, 79, 0, 6}, {3, 37, 0, 6}, {3, 98, 201, 5},
            {3, 36, 201, 5}, {3, 78, 201, 5}, {4, 118, -1, 0}, {4, 118, 175, 1}, {4, 0, 175, 3}, {4, 0, -1, 2}};
    /**
     * Eight pairs. First values run 5 to 11, and second values are 4, 6 or 7.
     */
    byte[][] resultWords = {{6, 7}, {8, 6}, {9, 6}, {10, 6}, {10, 4}, {9, 4}, {5, 7}, {11, 6}};
    /**
     * A zero-length array of short rows. Its length is 0, so a loop over it runs no times, and any
     * index, even 0, throws ArrayIndexOutOfBoundsException.
     */
    short[][] emptyTable = new short[0][];
    /**
     * Sixteen rows of four shorts. The second value is 0 in every row but row 11, which has 5. The
     * last two values reach 206, past the byte range.
     */
    short[][] menuSprites = {{8, 0, 0, 162}, {8, 0, 70, 162}, {8, 0, 140, 162}, {0, 0, 131, 109}, {1, 0, 71, 79},
            {2, 0, 47, 101}, {3, 0, 102, 37}, {4, 0, 20, 157}, {5, 0, 57, 152}, {5, 0, 78, 131}, {5, 0, 102, 108},
            {6, 5, 103, 108}, {6, 0, 71, 115}, {6, 0, 71, 145}, {6, 0, 70, 176}, {6, 0, 70, 206}};
    /**
     * One value per fighter, the largest 11504, well inside the short limit of 32767.
     */
    short[] characterValues = {9646, 5725, 8154, 10567, 11504, 5951};
    /**
     * Six fighters by four values. In each row the first value is the smallest, though not every
     * row rises to the end: rows 2 and 5 finish below their third value.
     */
    short[][] characterRecords = {{1170, 1484, 1556, 1722}, {975, 1405, 1413, 1592}, {472, 592, 697, 619}, {331, 342, 401, 603},
            {457, 636, 666, 696}, {448, 633, 706, 703}};
    /**
     * One value per fighter, ranging from 131 to 341.
     */
    short[] characterTimes = {203, 146, 194, 341, 131, 164};
    String[] characterNames = {"Lin", "T\u1ea7n", "Cai tr\u1ecb", "Ruan Xiaoqi", "L\u00fd Qu\u1ef3", "H\u1ed5 Tam N\u01b0\u01a1ng"};
    String[] difficultyNames = {"D\u1ec3", "BT", "Kh\u00f3"};
    /**
     * menuTitles and menuDescriptions hold eleven entries each, so any index from 0 to 10 is valid
     * in both.
     */
    String[] menuTitles = {"Nhanh ch\u00f3ng s\u1eeda ch\u1eefa",
            "Yangsan ph\u1ea5n \u0111\u1ea5u cho quy\u1ec1n b\u00e1 ch\u1ee7", "Khen th\u01b0\u1edfng",
            "Ultimate Survival", "Th\u1eddi gian", "T\u1eadp trung th\u1ef1c h\u00e0nh",
            "Danh s\u00e1ch c\u00e1c k\u1ef7 l\u1ee5c", " Tr\u1ee3 gi\u00fap", "C\u00e0i \u0111\u1eb7t", "Gi\u1edbi",
            "Thu h\u1ed3i"};
    /**
     * Several entries, the last one among them, end in a space, and the text is kept exactly as
     * written, trailing spaces included.
     */
    String[] menuDescriptions = {"L\u1ea7n \u0111\u1ea7u ti\u00ean T\u1eadp d\u1ee3t",
            "\u0110\u1ea5u \u0111\u01a1n v\u00e0 \u0111\u1ea5u \u0111\u00f4i v\u1edbi c\u00e1c anh h\u00f9ng l\u01b0\u01a1ng s\u01a1n",
            "Ho\u00e0n th\u00e0nh c\u00e1c nhi\u1ec7m v\u1ee5 \u0111\u1ec3 nh\u1eadn c\u00e1c ph\u1ea7n th\u01b0\u1edfng ",
            "Tham gia \u0111\u1ea5u tr\u01b0\u1eddng th\u1eed s\u1ee9c m\u00ecnh v\u1edbi h\u00e0ng ngh\u00ecn \u0111\u1ed1i th\u1ee7",
            "\u0110\u00e1nh b\u1ea1i \u0111\u1ed1i th\u1ee7 trong th\u1eddi gian ng\u1eafn nh\u1ea5t",
            "Tinh ch\u1ec9nh chi ti\u1ebft \u0111\u1ed1i ph\u01b0\u01a1ng", "Xem th\u00f4ng tin nh\u00e2n v\u1eadt ",
            "C\u00e1ch ch\u01a1i , th\u1ef1c t\u1eadp", "\u00c2m thanh", "Th\u00f4ng tin nh\u00e0 ph\u00e1t tri\u1ec3n",
            "Tho\u00e1t game "};
    /**
     * Fifteen topics numbered 1) to 15) inside the strings themselves, so array index i carries
     * the label i + 1. helpTexts also holds fifteen entries, so the same index is in range there.
     */
    String[] helpTopics = {"1) c\u01a1 b\u1ea3n", "2) b\u1ea3o v\u1ec7", "3) Ph\u00e1 v\u1edf ph\u00f2ng th\u1ee7",
            "4) kh\u00f4ng kh\u00ed qu\u1ed1c ph\u00f2ng",
            "5) C\u00e1c lo\u1ea1i v\u0169 kh\u00ed \u0111ang b\u1ecb tr\u1ea3 v\u1ec1 t\u1eaft n\u00f3?",
            "6) H\u00e3y th\u1eed tr\u01b0\u1ee3t n\u00f3!", "7) \"do c\u01a1 quan\" ngh\u0129a l\u00e0 g\u00ec?",
            "8) b\u00ecnh kh\u00ed n\u00e9n v\u00e0 gi\u1eadn d\u1eef",
            "9) Ni\u1ebft b\u00e0n, kh\u00f4ng kh\u00ed s\u1ebd gi\u1ebft",
            "10) L\u00e0m th\u1ebf n\u00e0o \u0111\u1ec3 c\u00f3 \u0111\u01b0\u1ee3c danh hi\u1ec7u",
            "11) L\u00e0m th\u1ebf n\u00e0o \u0111\u1ec3 c\u00f3 \u0111\u01b0\u1ee3c nh\u1eefng nh\u00e2n v\u1eadt m\u1edbi",
            "12) L\u00e0m th\u1ebf n\u00e0o \u0111\u1ec3 c\u00f3 \u0111\u01b0\u1ee3c m\u1ed9t v\u0169 kh\u00ed m\u1edbi",
            "13) cho m\u00ecnh qu\u1ea7n \u00e1o m\u1edbi!", "14) Ch\u1ebf \u0111\u1ed9 m\u00f4 t\u1ea3",
            "15) \u1ea9n khen th\u01b0\u1edfng"};
    /**
     * Entries 9 and 13 join several sections with " | | " inside one string. The array counts each
     * such string as a single entry and does no splitting itself.
     */
    String[] helpTexts = {"C\u00f9ng t\u1eadn h\u01b0\u1edfng C\u1ea3m gi\u00e1c chi\u1ebfn tr\u01b0\u1eddng v\u1edbi game \u0111\u1ed1i kh\u00e1ng Th\u1ee7y H\u1eed . b\u1ed9 Truy\u1ec7n trung Qu\u1ed1c n\u1ed5i ti\u1ebfng ",
            "C\u00f3 m\u1ed9t khe v\u1eadt l\u00fd b\u00ean d\u01b0\u1edbi b\u0103ng hai m\u00e0u \u0111\u1ecf v\u00e0 m\u00e0u xanh d\u1ea5u hi\u1ec7u t\u0103ng l\u00e1 ch\u1eafn ph\u00f2ng th\u1ee7, m\u00e0u xanh cho ng\u01b0\u1eddi ch\u01a1i, m\u00e0u \u0111\u1ecf cho m\u00e1y t\u00ednh, m\u1ed7i m\u1ed9t n\u1eeda gi\u00e1 tr\u1ecb ban \u0111\u1ea7u c\u1ee7a hai b\u00ean, khi m\u1ed9t \u0111\u1ed1i th\u1ee7 ph\u00f2ng th\u1ee7 ti\u1ebfp t\u1ee5c t\u1ea5n c\u00f4ng, c\u00e1c h\u1eadu v\u1ec7 c\u1ee7a khe m\u00e0u s\u1eafc s\u1ebd \u0111\u01b0\u1ee3c r\u00fat ng\u1eafn Ph\u00eda t\u1ea5n c\u00f4ng s\u1ebd l\u00e0m t\u0103ng khe m\u00e0u s\u1eafc.",
            "\u0110\u01b0\u1ee3c c\u00e1c cu\u1ed9c t\u1ea5n c\u00f4ng li\u00ean t\u1ee5c c\u1ee7a l\u1ef1c l\u01b0\u1ee3ng qu\u1ed1c ph\u00f2ng \u0111\u1ed1i th\u1ee7, khi c\u00e1c qu\u1ed1c ph\u00f2ng \u0111\u1ed1i th\u1ee7 groove m\u00e0u \u0111\u1ec3 gi\u1ea3m \u0111\u1ebfn s\u1ed1 kh\u00f4ng, nh\u00e0 n\u01b0\u1edbc s\u1ebd lo\u1ea1i tr\u1eeb \u0111\u01b0\u1ee3c \u0111\u1ed1i th\u1ee7 c\u1ee7a qu\u1ed1c ph\u00f2ng, k\u1ebft qu\u1ea3 trong m\u1ed9t th\u1eddi gian c\u1ee7a th\u1eddi gian \u0111\u1ed1i th\u1ee7 c\u1ee9ng nh\u1eafc \u0111\u1ec3 ph\u00e1 v\u1ee1 ch\u1ed1ng t\u0103ng qu\u1ed1c ph\u00f2ng sau khi hai b\u00ean tr\u1edf l\u1ea1i t\u00ecnh tr\u1ea1ng ban \u0111\u1ea7u, s\u1eed d\u1ee5ng b\u1ea3o v\u1ec7 kho\u1ea3ng c\u00e1ch g\u00e2y ra b\u1edfi c\u00e1c cu\u1ed9c t\u1ea5n c\u00f4ng ch\u1ebft ng\u01b0\u1eddi b\u00ean ph\u1ea3i c\u1ee7a \u0111\u1ed1i ph\u01b0\u01a1ng.",
            "Nh\u1ea3y l\u00ean, nh\u1eefng ng\u01b0\u1eddi ph\u1ea3n \u0111\u1ed1i cu\u1ed9c t\u1ea5n c\u00f4ng nh\u01b0 th\u1ebf n\u00e0o \u0111\u1ec3 l\u00e0m, theo h\u01b0\u1edbng t\u01b0\u01a1ng \u1ee9ng c\u1ee7a c\u00e1c ph\u00edm qu\u1ed1c ph\u00f2ng, ph\u00f2ng kh\u00f4ng d\u1ec5 d\u00e0ng.",
            "Khi cu\u1ed9c t\u1ed5ng \u0111\u00ecnh c\u00f4ng th\u1ee9 ba t\u1ea5n c\u00f4ng, t\u1ea5n c\u00f4ng, c\u00e1c \u0111\u1ed1i th\u1ee7 g\u1eb7p ph\u1ea3i l\u00e0 qu\u1ed1c ph\u00f2ng, sau \u0111\u00f3 sau cu\u1ed9c t\u1ea5n c\u00f4ng th\u1ee9 ba c\u1ee7a v\u0169 kh\u00ed s\u1ebd \u0111\u01b0\u1ee3c tung l\u00ean, v\u00e0 \u0111\u1ed9 c\u1ee9ng g\u00e2y ra b\u1edfi th\u1eddi gian nh\u00e2n v\u1eadt c\u1ee7a b\u1ea1n xu\u1ea5t hi\u1ec7n.",
            "4,6 tr\u00e1i phi\u1ebfu t\u0103ng g\u1ea5p \u0111\u00f4i ho\u1eb7c ph\u00edm chuy\u1ec3n h\u01b0\u1edbng tr\u00e1i, ph\u1ea3i, m\u1ecdi ng\u01b0\u1eddi c\u00f3 th\u1ec3 \u0111\u1ea1t \u0111\u01b0\u1ee3c lui ch\u1ea1y n\u01b0\u1edbc r\u00fat Jitui; nh\u1ea3y trong \u0111\u00f4i 4,6-key ho\u1eb7c ph\u00edm \u0111i\u1ec1u h\u01b0\u1edbng b\u00ean tr\u00e1i v\u00e0 b\u00ean ph\u1ea3i c\u00f3 th\u1ec3 l\u01b0\u1edbt qua kh\u00f4ng kh\u00ed, nh\u01b0ng ti\u00eau th\u1ee5 1 / 5 b\u1ec3 gi\u1eadn d\u1eef, kh\u00f4ng th\u1ec3 \u0111\u01b0\u1ee3c s\u1eed d\u1ee5ng khi t\u1ee9c gi\u1eadn l\u00e0 kh\u00f4ng \u0111\u1ee7, b\u1ea1n c\u00f3 th\u1ec3 l\u01b0\u1edbt qua kh\u00f4ng kh\u00ed sau khi c\u00e1c cu\u1ed9c kh\u00f4ng k\u00edch \u0111\u1ec3 s\u1eed d\u1ee5ng.",
            "Trong th\u1eddi \u0111i\u1ec3m h\u1ea1 c\u00e1nh l\u00e0 m\u1ed9t \u0111\u1ed1i th\u1ee7 4,6 \u0111\u00f4i tr\u00e1i phi\u1ebfu ho\u1eb7c tr\u00e1i v\u00e0 b\u00ean ph\u1ea3i ph\u00edm m\u0169i t\u00ean c\u00f3 th\u1ec3 l\u00e0m cho ng\u01b0\u1eddi s\u1eed d\u1ee5ng t\u00edch c\u1ef1c ho\u1eb7c Jitui ngay l\u1eadp t\u1ee9c \u0111\u1ec3 tr\u00e1nh nh\u1eefng \u0111\u1ed1i th\u1ee7 t\u1ea5n c\u00f4ng h\u00e0ng ti\u1ebfp theo.",
            "Ph\u00eda d\u01b0\u1edbi m\u00e0n h\u00ecnh c\u00f3 m\u1ed9t ph\u1ea7n v\u1edbi m\u1ed9t m\u00e0n h\u00ecnh hi\u1ec3n th\u1ecb k\u1ef9 thu\u1eadt s\u1ed1 c\u1ee7a s\u1ef1 t\u1ee9c gi\u1eadn, gi\u1eadn d\u1eef c\u00f3 th\u1ec3 \u0111\u01b0\u1ee3c t\u0103ng d\u1ea7n theo th\u1eddi gian, ng\u01b0\u1eddi \u0111\u00e3 b\u1ecb t\u1ea5n c\u00f4ng trong cu\u1ed9c t\u1ea5n c\u00f4ng v\u00e0 nh\u1eadn \u0111\u01b0\u1ee3c s\u1ef1 t\u1ee9c gi\u1eadn nhi\u1ec1u h\u01a1n, khi t\u1ee9c gi\u1eadn h\u01a1n m\u1ed9t, s\u1ef1 gi\u1eadn d\u1eef s\u1ebd \u0111\u01b0\u1ee3c t\u00e1i t\u00edch l\u0169y, v\u00e0 con s\u1ed1 s\u1eed d\u1ee5ng \u0111\u1ea1i di\u1ec7n M\u1ee9c \u0111\u1ed9 s\u1ee9c m\u1ea1nh hi\u1ec7n h\u00e0nh.",
            "C\u1ea5p 1 v\u00e0 c\u1ea5p tr\u00ean trong s\u1ef1 t\u1ee9c gi\u1eadn, ng\u01b0\u1eddi c\u00f3 th\u1ec3 s\u1eed d\u1ee5ng Ni\u1ebft b\u00e0n 7,8,9, t\u01b0\u01a1ng \u1ee9ng v\u1edbi slay kh\u00e1c nhau 3, gi\u1ebft m\u1ed7i l\u1ea7n s\u1eed d\u1ee5ng ti\u00eau th\u1ee5 m\u1ed9t c\u01a1n gi\u1eadn d\u1eef; m\u1ed7i ng\u01b0\u1eddi c\u00f3 m\u1ed9t m\u1ee5c kh\u00f4ng kh\u00ed-x\u00f3a, kh\u00e1c nhau con s\u1ed1 t\u01b0\u01a1ng \u1ee9ng v\u1edbi 7,8,9 trong kh\u00f4ng kh\u00ed s\u1ebd gi\u1ebft m\u1ed9t trong nh\u1eefng n\u00fat, c\u00f3 \u0111\u01b0\u1ee3c gi\u1eef c\u1ee7a Ni\u1ebft b\u00e0n, ho\u1eb7c \u0111\u1ec3 th\u1ef1c h\u00e0nh nhi\u1ec1u h\u01a1n n\u1eefa.",
            "B\u1ecb ch\u1eb7t \u0111\u1ea7u \u0111\u1ed1i th\u1ee7, h\u1ec7 th\u1ed1ng s\u1ebd \u0111\u01b0\u1ee3c \u0111\u00e1nh gi\u00e1 d\u1ef1a tr\u00ean hi\u1ec7u su\u1ea5t c\u1ee7a b\u1ea1n, c\u00f3 \u0111\u01b0\u1ee3c m\u1ed9t ti\u00eau \u0111\u1ec1 kh\u00e1c nhau. L\u00e0m th\u1ebf n\u00e0o \u0111\u1ec3 c\u00f3 \u0111\u01b0\u1ee3c nh\u1eefng ti\u00eau \u0111\u1ec1 n\u00e0y? | | Mad chop: Batter nh\u1ea5n m\u1ed9t v\u00e0i h\u01a1n 8 chi\u1ebfn th\u1eafng | | Ch\u00faa c\u1eaft: Batter \u0111\u1ea1t h\u01a1n 25 chi\u1ebfn th\u1eafng v\u00e0i | | c\u1eaft Ghost: s\u1ed1 50 hit chi\u1ebfn th\u1eafng combo h\u01a1n | | c\u00e1c v\u1ecb th\u1ea7n: chi\u1ebfn th\u1eafng \u00edt h\u01a1n 20% s\u1ee9c m\u1ea1nh | | Ghost woo: chi\u1ebfn th\u1eafng tr\u00ean c\u01a1 th\u1ec3",
            "T\u1ed5ng c\u1ed9ng c\u00f3 s\u00e1u tr\u00f2 ch\u01a1i trong anh h\u00f9ng L\u01b0\u01a1ng S\u01a1n, Lin b\u1eaft \u0111\u1ea7u s\u1eed d\u1ee5ng ch\u1ec9. Indiana th\u1ee9c trong c\u00f4ng t\u00e1c khen th\u01b0\u1edfng c\u00f3 th\u1ec3 m\u1edf c\u00e1c nh\u00e2n v\u1eadt m\u1edbi \u0111\u1ec3 ho\u00e0n th\u00e0nh ng\u00f4i sao.",
            "Yangsan ph\u1ea5n \u0111\u1ea5u cho quy\u1ec1n b\u00e1 ch\u1ee7, cu\u1ed9c thi v\u00e0o cao v\u00e0 th\u1ea5p, kh\u00f4ng ph\u1ea3i nh\u01b0 th\u1ebf n\u00e0o t\u1ed1t v\u0169 kh\u00ed h\u00e0ng. M\u1ed7i con s\u1ed1 3 m\u1edbi v\u0169 kh\u00ed ch\u1edd \u0111\u1ee3i cho b\u1ea1n \u0111\u1ec3 c\u00f3 \u0111\u01b0\u1ee3c. Ch\u1ecdn nh\u00e2n v\u1eadt tr\u00e1i v\u00e0 ph\u1ea3i \u0111\u1ec3 l\u1ef1a ch\u1ecdn, th\u00f4ng qua c\u00e1c c\u00e1nh tay.",
            "M\u1ed9t b\u1ed9 qu\u1ea7n \u00e1o trong m\u1ed9t th\u1eddi gian d\u00e0i, v\u00e0 c\u0169ng l\u00e0 qu\u1ea7n \u00e1o m\u1edbi cho m\u00ecnh. M\u1ed7i con s\u1ed1 2 m\u1edbi xem x\u00e9t.",
            "Quick Start: m\u00e1y t\u00ednh ng\u01b0\u1eddi l\u1ef1a ch\u1ecdn ng\u1eabu nhi\u00ean, v\u00e0 \u0111\u1ed1i th\u1ee7 nhanh ch\u00f3ng b\u1eaft \u0111\u1ea7u m\u1ed9t cu\u1ed9c chi\u1ebfn. | | L\u01b0\u01a1ng S\u01a1n, ph\u1ea5n \u0111\u1ea5u cho quy\u1ec1n b\u00e1 ch\u1ee7: l\u1ea7n l\u01b0\u1ee3t, v\u00e0 anh h\u00f9ng L\u01b0\u01a1ng S\u01a1n \u0111\u1ea5u kh\u00e1c, cu\u1ed9c \u0111\u1ea5u tranh v\u00f5 thu\u1eadt \u0111\u1ea7u ti\u00ean trong t\u00ean c\u1ee7a L\u01b0\u01a1ng S\u01a1n. | | 10.000 ng\u01b0\u1eddi ch\u1ed3ng kh\u00f4ng ch\u1eb7n: quy\u1ec1n l\u1ef1c c\u1ee7a ch\u00ednh m\u00ecnh \u0111\u1ec3 \u0111\u00e1p \u1ee9ng c\u00e1c cu\u1ed9c t\u1ea5n c\u00f4ng anh h\u00f9ng L\u01b0\u01a1ng S\u01a1n l\u01b0\u1ee3t, th\u00e1ch th\u1ee9c nh\u1eefng gi\u1edbi h\u1ea1n c\u1ee7a s\u1ef1 s\u1ed1ng c\u00f2n. | | Bing c\u1ee7a b\u1ea1n nhanh ch\u00f3ng: trong th\u1eddi gian ng\u1eafn nh\u1ea5t \u0111\u1ec3 \u0111\u00e1nh b\u1ea1i anh h\u00f9ng L\u01b0\u01a1ng S\u01a1n kh\u00e1c, v\u00e0 m\u1ed9t cu\u1ed9c ch\u1ea1y \u0111ua ch\u1ed1ng l\u1ea1i th\u1eddi gian. | | Retreat Qianxiu: tr\u01b0\u1eddng novice Yanwu b\u00e0i t\u1eadp v\u00e0 th\u1ea3o lu\u1eadn m\u1ed9t \u0111\u1ed1i m\u1ed9t, quen thu\u1ed9c v\u1edbi nh\u1eefng k\u1ef9 n\u0103ng anh h\u00f9ng. | | Th\u01b0\u1edfng Indiana: Th\u00e1ch th\u1ee9c c\u1ee7a nh\u1eefng nhi\u1ec7m v\u1ee5 kh\u00f3 kh\u0103n kh\u00e1c nhau, \u0111\u1ec3 c\u00f3 \u0111\u01b0\u1ee3c Margin n\u01b0\u1edbc Zhaizhong v\u1eadt phong ph\u00fa. | | Great \u0111\u00f3ng g\u00f3p: Xem c\u00e1c k\u00fd t\u1ef1 hi\u1ec7n h\u00e0nh h\u1ed3 s\u01a1 x\u1ebfp h\u1ea1ng, v\u00e0 c\u00f3 th\u1ec3 xem c\u00e1c s\u00e1ch Treasure, ho\u00e0n th\u00e0nh s\u1ef1 hi\u1ec3u bi\u1ebft v\u1ec1 kho t\u00e0ng \u0111\u1ec3 thu th\u1eadp \u0111\u1ed9.",
            "Ho\u00e0n th\u00e0nh nhi\u1ec7m v\u1ee5 b\u1eb1ng c\u00e1ch cung c\u1ea5p m\u1ed9t ph\u1ea7n th\u01b0\u1edfng \u0111\u00e3 \u0111\u01b0\u1ee3c hai lo\u1ea1i v\u0169 kh\u00ed m\u1edbi m\u1ea1nh m\u1ebd v\u00e0 m\u1ed9t trong nh\u1eefng lo\u1ea1i v\u0169 kh\u00ed \u1ea9n, phong c\u00e1ch \u0111\u1eb9p h\u01a1n \u0111ang ch\u1edd b\u1ea1n \u0111\u1ec3 m\u1edf nh\u00e2n v\u1eadt m\u1edbi."};
    /**
     * Thirty texts, paired by index with the thirty entries of missionConditions. Every condition
     * row has an even length of two, four, six or eight values, so it divides into pairs. Some
     * rows reuse earlier pairs: entry 14, {6, 7, 6, 8, 6, 9}, is entries 0, 1 and 2 together, and
     * entry 23 adds entry 4's {10, 0} to those. A new mission needs an entry in both arrays at the
     * same index.
     */
    String[] missionTexts = {"\u0110\u1ea1t 7 HIT", "\u0110\u1ea1t 8 HIT", "\u0111\u1ea1t 9 HIT",
            "S\u1eed d\u1ee5ng skill nh\u1ea3y l\u00ean 3 l\u1ea7n \u0111\u00e2m xo\u00e1y v\u00e0 chi\u1ebfn th\u1eafng",
            "B\u1ecb ch\u1eb7t \u0111\u1ea7u , \u0111\u1ed1i th\u1ee7 chi\u1ebfn th\u1eafng",
            "S\u1eed d\u1ee5ng skill ti\u00eau di\u1ec7t \u0111\u1ed1i th\u1ee7",
            "S\u1eed d\u1ee5ng 1 skill 3 l\u1ea7n , d\u00e0nh chi\u1ebfn th\u1eafng",
            "Gi\u1ebft 1 \u0111\u1ed1i th\u1ee7 v\u00e0 b\u1ecb ch\u1eb7t \u0111\u1ea7u , \u0111\u1ed1i th\u1ee7 chi\u1ebfn th\u1eafng",
            "L\u00c0m xong nhi\u1ec7m v\u1ee5 1 , Ti\u00eau di\u1ec7t \u0111\u1ed1i th\u1ee7", "20 Combo",
            "T\u1ea1o ra nhi\u1ec1u Hit ti\u00eau di\u1ec7t \u0111\u1ed1i th\u1ee7",
            "L\u1ef1c ph\u1ea3i \u00edt h\u01a1n 20% , chi\u1ebfn th\u1eafng \u0111\u1ed1i th\u1ee7",
            "Gi\u1ebft \u0110\u1ed1i ph\u01b0\u01a1ng m\u00e0 ko b\u1ecb m\u1ea5t m\u00e1u",
            "Gi\u1ebft \u0111\u1ed1i th\u1ee7 trong v\u00f2ng 25 gi\u00e2y",
            "Ch\u1ec9 d\u00f9ng skill \u1edf ph\u00edm 7,8,9",
            "Ch\u1ec9 s\u1eed d\u1ee5ng 1 skill gi\u1ebft ch\u1ebft gi\u1eb7c",
            "\u0110\u1edf \u0111\u00f2n \u0111c 1 l\u1ea7n",
            "S\u1eed D\u1ee5ng tuy\u1ec7t chi\u00eau nh\u1ea3y l\u00ean \u0111\u00e2m xo\u00e1y 3 l\u1ea7n , ti\u00eau di\u1ec7t \u0111\u1ed1i th\u1ee7",
            "\u0110\u1ede \u0111\u00f2n tr\u00ean kh\u00f4ng 3 l\u1ea7n , Ti\u00eau di\u1ec7t \u0111\u1ed1i th\u1ee7",
            "S\u1eed d\u1ee5ng skill th\u00e0nh c\u00f4ng 3 l\u1ea7n , d\u00f9ng \u0111\u00f2n nh\u1ea3y \u0111\u00e2m xo\u00e1y ti\u00eau di\u1ec7t \u0111\u1ed1i th\u1ee7",
            "Ch\u1ec9 s\u1eed d\u1ee5ng \u0111\u00f2n nh\u1ea3y \u0111\u00e2m xo\u00e1y \u0111\u1ec3 chi\u1ebfn th\u1eafng",
            "\u0110\u1ea1t 20 Hit v\u00e0 chi\u1ebfn th\u1eafng",
            "Gi\u1ebft \u0111\u1ed1i ph\u01b0\u01a1ng trong 20 gi\u00e2y",
            "Ch\u1ec9 s\u1eed d\u1ee5ng skill ti\u00eau di\u1ec7t \u0111\u1ed1i th\u1ee7",
            "\u0110\u1edf \u0111\u00f2n 2 l\u1ea7n , ti\u00eau gi\u1ec7t \u0111\u1ed1i th\u1ee7",
            "S\u1ef1 th\u00e0nh c\u00f4ng c\u1ee7a m\u1ed9t c\u01a1 quan c\u1ee7a H\u1ed9i \u0111\u1ed3ng 3 l\u1ea7n, v\u00e0 s\u1ee9c m\u1ea1nh c\u1ee7a \u00edt h\u01a1n 20%, v\u00e0 cu\u1ed1i c\u00f9ng b\u1ecb ch\u1eb7t \u0111\u1ea7u \u0111\u1ed1i th\u1ee7 gi\u00e0nh chi\u1ebfn th\u1eafng",
            "Ch\u1ec9 s\u1eed d\u1ee5ng skill , c\u00f2n n\u0103ng l\u01b0\u1ee3ng h\u01a1n 20% ti\u00eau di\u1ec7t \u0111\u1ed1i th\u1ee7",
            "KH\u00f4ng \u0111\u01b0\u1ee3c s\u1eed d\u1ee5ng skill , ti\u00eau di\u1ec7t \u0111\u1ed1i th\u1ee7",
            "L\u1ef1c v\u1eabn c\u00f2n h\u01a1n 20% . nhay \u0111\u00e2m xo\u00e1y 3 l\u1ea7n",
            "\u0110\u1ea1t Hit 20 l\u1ea7n v\u00e0 nh\u1ea3y l\u00ean \u0111\u00e2m xo\u00e1y"};
    /**
     * Six biographies, the same count as characterNames.
     */
    String[] characterBios = {"1 chi\u1ebfn binh \u01b0u t\u00fa , \u0111\u00e3 ph\u1ea3n b\u1ed9i n\u01b0\u1edbc nh\u00e0",
            "Thanh Ch\u00e2u tr\u1ef1c ti\u1ebfp ch\u1ec9 huy c\u1ee7a B\u1ed9 tr\u01b0\u1edfng \u0111\u1ec3 l\u00e0m cho chi\u1ebfc g\u1eady, prowess v\u1eadt l\u00fd, nh\u01b0ng brash; cu\u1ed9c n\u1ed5i lo\u1ea1n ch\u1ed1ng l\u1ea1i \u00e1p Hoa Dung b\u1ecb b\u1eaft, tr\u00ecnh c\u00e1c Tigers Five s\u1ebd l\u00e0 m\u1ed9t trong nh\u1eefng Cheng L\u01b0\u01a1ng S\u01a1n, Yong Guan l\u1ef1c l\u01b0\u1ee3ng v\u0169 trang.",
            "Zhi Gang c\u01b0\u1edbp sinh nh\u1eadt c\u1ee7a m\u1ed9t tr\u1eadn \u0111\u00e1nh n\u1ed5i ti\u1ebfng, m\u1ed9t kh\u00eda c\u1ea1nh h\u1ed3 Pu Dao; ng\u01b0\u1eddi \u0111\u00e0n \u00f4ng \u0111\u1ee9ng th\u1eb3ng Tadao, h\u00e0o hi\u1ec7p.",
            "Nguy\u1ec5n H\u01b0ng trong ba tr\u1ebb nh\u1ea5t, n\u01b0\u1edbc sinh nh\u1eadt tuy\u1ec7t v\u1eddi \u0111\u1ec3 gi\u00fap c\u01b0\u1edbp Gang, Tu\u1ea7n l\u01b0u Song Giang, Li Jia Chu \u0111\u01b0\u1eddng Liangshanpo \u0111\u1ea7u ti\u00ean \u0111\u00e1nh b\u1ea1i \u00d4ng Tao, Zaibai Cao C\u1ea7u, thi\u1ebft l\u1eadp nh\u1eefng \u0111\u00f3ng g\u00f3p xu\u1ea5t s\u1eafc.",
            "M\u1eb7t kh\u00e1c nh\u01b0 s\u1eaft, c\u1ee7a l\u1eeda, li\u1ec1u l\u0129nh h\u00e0nh \u0111\u1ed9ng, nh\u01b0ng ng\u01b0\u1eddi \u0111\u00e0n \u00f4ng Chunghsiao; t\u1eeb Jiangzhou nh\u1eadn bi\u1ebft Song Giang, c\u01b0\u1edbp t\u00e0i s\u1ea3n th\u1ef1c hi\u1ec7n m\u1eb7t b\u1eb1ng, \u0111i\u1ec3m c\u1eaft l\u00e0m suy y\u1ebfu, h\u00e0ng Tokyo City, gi\u00e0nh chi\u1ebfn th\u1eafng g\u00e2y s\u1ed1c Li Wei!, M\u1ed9t r\u1ea5t x\u1ee9ng \u0111\u00e1ng \"ng\u00e0y gi\u1ebft Star\" t\u00ean.",
            "Yangsan nh\u1eefng ng\u01b0\u1eddi ph\u1ee5 n\u1eef \u0111\u1ea7u ti\u00ean, s\u1ebd, c\u1ef1c \u0111\u1ec3 c\u00e1c, kh\u00f3 n\u1eafm b\u1eaft h\u01a1n s\u1ee3i d\u00e2y th\u1eebng \u0111\u1ec3 b\u1eaft gi\u1eef nh\u1eefng ng\u01b0\u1eddi c\u00f3 k\u1ef9 n\u0103ng \u0111\u1eb7c bi\u1ec7t; mu\u1ed1n Village c\u1ee7a tr\u1eadn chi\u1ebfn l\u00e0 Lin ch\u1ee5p, Luo Cao l\u1ea5y sau khi v\u1ea5n \u0111\u1ec1 ph\u1ee5 tr\u00e1ch c\u1ee7a ba d\u1ecbch v\u1ee5 v\u0169 trang, ph\u1ee5 n\u1eef c\u1ee7a ch\u00ednh ph\u1ee7 c\u1ee7a V\u01b0\u01a1ng qu\u1ed1c Anh, \u0111\u1ed3ng nghi\u1ec7p nam c\u1ee7a h\u1ecd."};
    /**
     * Six fighters with four quotes each.
     */
    String[][] characterQuotes = {{"Floating th\u00e2n tr\u1ea3i nghi\u1ec7m cu\u1ed9c s\u1ed1ng bu\u1ed3n",
            "Peng n\u1ed5i ti\u1ebfng l\u1edbp chuy\u1ec3n \u0111\u1ed5i",
            "Yun-chi sau \u0111\u00f3 \u0111\u00e3 \u0111\u01b0\u1ee3c", "S\u01a1n \u0110\u00f4ng Ng\u1ee5y Jetta"},
            {"Red Poppy m\u0169 b\u1ea3o hi\u1ec3m tr\u00ean Cu\u1ed1n theo chi\u1ec1u gi\u00f3 l\u1eeda",
            "Jian Jia Jin Pao b\u1ecb nhi\u1ec5m tinh tinh", "Dragon Tigers Fury Thunderbolt",
            "Wu l\u00e0 \u0111\u1ed9c h\u1ea1i \u0111\u1ec3 l\u1eafc th\u1ebf gi\u1edbi"},
            {"Ch\u1ec9 Yanguidaomeng",
            "Th\u1ebf gi\u1edbi b\u1ecb s\u1ed1c v\u00ec m\u1ed9t c\u01a1n \u0111\u1ed9t qu\u1ef5",
            "Bay v\u00e0o v\u1ecb tr\u00ed c\u1ee7a \u0111\u1ed1i ph\u01b0\u01a1ng tr\u01b0\u1edbc khi",
            "Brave ng\u00e0y c\u1ee7a ng\u00f4i sao kh\u00e1c th\u01b0\u1eddng"},
            {"Hugh c\u1ee7a tr\u1ebb", "S\u1ee3 s\u00f3ng l\u1edbn",
            "Han s\u00f4ng v\u00e0 h\u1ed3 v\u1eabn th\u1eb3ng \u0111\u1ee9ng",
            "Polygonum ng\u01b0 d\u00e2n tr\u1ebb tr\u1ea7m c\u1ea3m"},
            {"Ngu\u1ed3n g\u1ed1c c\u1ee7a b\u1ea3n ch\u1ea5t x\u1ea5u xa qu\u00e1 th\u00f4",
            "Jiangzhou g\u1ecdi l\u00e0 Lee assailant", "Dragon tay \u00f4ng Tri\u1ec3n l\u00e3m",
            "Trong s\u1ed1 nh\u1eefng ng\u01b0\u1eddi \u0111\u00e0n \u00f4ng th\u1ef1c s\u1ef1 cho \u0111\u1ebfn khi s\u1ef1 \u0111\u1ed3ng thu\u1eadn"},
            {"M\u1ed9t hoa h\u1ed3ng cho Emily s\u1ebd c\u00f3 s\u01b0\u01a1ng m\u00f9 \u0111\u1ebfn t\u1eeb c\u00e1c Yunhuan",
            "Huang Jinjian m\u1ed9t l\u1edbp l\u00f3t Hongsha",
            "Kem knifed v\u00e0o c\u00e1c binh s\u0129 k\u1ebb th\u00f9",
            "H\u1ecdc sinh s\u1ebd c\u00f3 m\u1eb7t m\u00e3i m\u00e3i"}};
    /**
     * A four-char String constant, so readers hold its value as built.
     */
    String gameCode = "SH12";
    /**
     * Six signed values rising from -20 to 100, at indexes 0 to 5. The -20 at index 0 is the only
     * negative.
     */
    byte[] bonusHp = {-20, 0, 20, 40, 60, 100};
    /**
     * spacingLarge exceeds spacingSmall by 5.
     */
    short spacingSmall = 15;
    short spacingLarge = 20;

    // Pages
    byte pageNone = -1;
    /**
     * Page codes run 0 to 17, each equal to its suffix. pageNone is -1, outside that range, so it
     * never equals a real page code.
     */
    byte page0 = 0;
    byte page1 = 1;
    byte page2 = 2;
    byte page3 = 3;
    byte page4 = 4;
    byte page5 = 5;
    byte page6 = 6;
    byte page7 = 7;
    byte page8 = 8;
    byte page9 = 9;
    byte page10 = 10;
    byte page11 = 11;
    byte page12 = 12;
    byte page13 = 13;
    byte page14 = 14;
    byte page15 = 15;
    byte page16 = 16;
    byte page17 = 17;

    /**
     * With values 0 and 1, a byte holding one of these can be tested against flagOn and flipped as
     * flagOn - value: 1 - 0 gives 1 and 1 - 1 gives 0.
     */
    byte flagOff = 0;
    byte flagOn = 1;

    /**
     * One key per fighter, each 7, 8 or 9: 7 is used three times, 9 twice and 8 once.
     */
    byte[] airSpecialKeys = {7, 7, 9, 7, 8, 9};
    /**
     * Fighter entries hold 7, 5, 5, 5, 8 and 5 parts of four values each. The second value is 0
     * throughout, and the first is 0, 1 or 2.
     */
    byte[][][] portraitParts = {{{1, 0, -12, -46}, {0, 0, -11, -37}, {2, 0, -15, -28}, {2, 0, -5, -28}, {1, 0, -16, -24},
            {1, 0, -22, -18}, {2, 0, -2, -17}},
            {{0, 0, -7, -49}, {1, 0, -17, -27}, {2, 0, -18, -42}, {1, 0, -15, -40}, {0, 0, -13, -33}},
            {{0, 0, -3, -47}, {1, 0, -4, -42}, {0, 0, -9, -30}, {1, 0, -17, -23}, {2, 0, -4, -34}},
            {{2, 0, -8, -46}, {1, 0, -14, -25}, {2, 0, -19, -19}, {1, 0, -9, -34}, {2, 0, -9, -40}},
            {{1, 0, -7, -46}, {1, 0, -7, -39}, {0, 0, -10, -33}, {0, 0, -2, -32}, {1, 0, -25, -25}, {1, 0, -5, -25},
            {1, 0, -16, -20}, {2, 0, 3, -34}},
            {{1, 0, -4, -42}, {2, 0, -4, -37}, {0, 0, 2, -45}, {2, 0, -11, -16}, {1, 0, -4, -27}}};
    /**
     * Five starting values, not six, so this table is outside the per-fighter set. All values lie
     * between 9 and 270.
     */
    int[] cloudStartX = {183, 154, 270, 104, 9};
    /**
     * Six pairs. The second values 7, 5, 2, 6, 4 and 3 are each used once, and the first value is
     * 1 in every row but the last, which has 0.
     */
    byte[][] chargePanels = {{1, 7}, {1, 5}, {1, 2}, {1, 6}, {1, 4}, {0, 3}};
    /**
     * Seven entries of four rows, each repeating one image number. In entries 0 and 2 to 6, the 0
     * row's offset (x, y) becomes (-y, x) with 5, (-x, -y) with 3 and (y, -x) with 6, as {8, 0,
     * -20, -23} gives {8, 5, 23, -20}. Entries 4 and 5 are identical.
     */
    byte[][][] chargeFrames = {{{8, 0, -20, -23}, {8, 5, 23, -20}, {8, 3, 20, 23}, {8, 6, -23, 20}},
            {{9, 0, 0, -30}, {9, 5, 29, -1}, {9, 3, 0, 29}, {9, 6, -29, 0}},
            {{10, 0, -42, -46}, {10, 5, 46, -42}, {10, 3, 42, 46}, {10, 6, -46, 42}},
            {{11, 0, 0, -56}, {11, 5, 56, 0}, {11, 3, 0, 56}, {11, 6, -56, 0}},
            {{12, 0, -52, -56}, {12, 5, 56, -52}, {12, 3, 52, 56}, {12, 6, -56, 52}},
            {{12, 0, -52, -56}, {12, 5, 56, -52}, {12, 3, 52, 56}, {12, 6, -56, 52}},
            {{13, 0, -74, -78}, {13, 5, 78, -74}, {13, 3, 74, 78}, {13, 6, -78, 74}}};
    // One entry per mission text
    byte[][][] missionConditions = {{{6, 7}}, {{6, 8}}, {{6, 9}}, {{4, 3}}, {{10, 0}}, {{7, 0}}, {{3, 3}}, {{2, 1}}, {{1, 1}},
            {{12, 20}}, {{5, 1}}, {{8, 20}}, {{9, 0}}, {{11, 25}}, {{6, 7, 6, 8, 6, 9}}, {{2, 1, 3, 1}}, {{1, 1, 3, 1}},
            {{4, 3, 5, 1}}, {{4, 3, 3, 3}}, {{3, 3, 5, 1}}, {{5, 1, 10, 0}}, {{12, 20, 10, 0}}, {{11, 25, 9, 0}},
            {{6, 7, 6, 8, 6, 9, 10, 0}}, {{2, 1, 1, 1}}, {{3, 3, 8, 20}}, {{8, 20, 6, 7, 6, 8, 6, 9}}, {{7, 0, 10, 0}},
            {{8, 20, 4, 3}}, {{12, 20, 5, 1}}};
    /**
     * This holds three groups of three four-value rows. The outer length 3 matches difficultyNames
     * and aiChances, so all three tables must keep the same number and order of levels.
     */
    byte[][][] aiReplies = {{{15, 5, 0, 0}, {10, 5, 5, 5}, {10, 5, 10, 5}}, {{15, 5, 5, 5}, {20, 5, 5, 5}, {20, 5, 10, 10}},
            {{20, 5, 5, 5}, {35, 5, 5, 10}, {50, 5, 10, 10}}};
    /**
     * Three rows in difficulty order. In each row the first value is larger than the second, and
     * the first column rises 20, 40, 75.
     */
    byte[][] aiChances = {{20, 5}, {40, 10}, {75, 35}};
    /**
     * This is a permutation of 0 to 5, with each stage appearing once. Repeating a value would
     * leave another stage out.
     */
    int[] stageTracks = {2, 3, 1, 5, 0, 4};
    /**
     * Six pairs, one per fighter. First values run 314 to 435 and second values 59 to 134.
     */
    int[][] characterOffsets = {{357, 83}, {427, 131}, {378, 101}, {314, 59}, {435, 134}, {382, 101}};
    /**
     * Seven costs that never decrease from one entry to the next: 50, 50, 100, 100, 200, 1000,
     * 1500.
     */
    int[] rewardCosts = {50, 50, 100, 100, 200, 1000, 1500};
    /**
     * Thirty names in five rounds of six. Each round follows the fighter order of characterNames,
     * though some entries use a shorter or different name for the same slot.
     */
    String[] rewardNames = {"Lin m\u1edbi xem x\u00e9t -> Purple", "T\u1ea7n nh\u00ecn m\u1edbi -> Purple",
            "\u00dd ki\u1ebfn v\u1ec1 c\u00e1c m\u00f4 h\u00ecnh m\u1edbi -> tr\u1eafng",
            "Xiaoqi nh\u00ecn m\u1edbi -> \u0111\u1ecf", "L\u00fd Qu\u1ef3 nh\u00ecn m\u1edbi -> Green",
            "H\u1ed5 Tam N\u01b0\u01a1ng nh\u00ecn m\u1edbi -> \u0111\u1ecf", "Lin m\u1edbi xem x\u00e9t -> Green",
            "T\u1ea7n nh\u00ecn m\u1edbi -> \u0111\u1ecf",
            "\u00dd ki\u1ebfn v\u1ec1 c\u00e1c m\u00f4 h\u00ecnh m\u1edbi -> Blue", "Xiaoqi nh\u00ecn m\u1edbi -> Blue",
            "L\u00fd Qu\u1ef3 m\u1edbi t\u1ea1o ki\u1ec3u t\u00f3c -> m\u00e0u \u0111en",
            "H\u1ed5 Tam N\u01b0\u01a1ng nh\u00ecn m\u1edbi -> Blue", "Lin -> Snow Yinqiang",
            "T\u1ea7n -> crimson chi\u1ebfc g\u1eady", "Cai tr\u1ecb -> Bin Rail Spike Knife",
            "Xiaoqi -> S\u0103n b\u1eafn Yan ba s\u1ee3i ng\u00e3 ba", "L\u00fd Qu\u1ef3 -> T\u1ea7m nh\u00ecn hoa ax",
            "H\u1ed5 Tam N\u01b0\u01a1ng - Dao Butterfly>", "Lin -> Zhangbayimao",
            "T\u1ea7n -> Balenghaitang Pumpkin Hammer", "Cai tr\u1ecb -> 100 ma qu\u00e1i \u00e1c dao",
            "Xiaoqi -> Minh ng\u00e0y m\u00e0 kh\u00f4ng \u0111\u1ec3 l\u1ea1i ng\u00e3 ba",
            "L\u00fd Qu\u1ef3 -> nether Ghost Axe",
            "H\u1ed5 Tam N\u01b0\u01a1ng -> c\u1eb7p v\u1ee3 ch\u1ed3ng h\u1ea1nh ph\u00fac gia c\u1ea7m con dao d\u00e0i",
            "Lin -> m\u00e0u s\u1eafc l\u1ec5 h\u1ed9i bar", "T\u1ea7n -> s\u1eady ch\u1ed5i",
            "Cai tr\u1ecb -> inflatable baseball bat", "Xiaoqi -> th\u1ecbt n\u01b0\u1edbng xi\u00ean c\u00e1",
            "L\u00fd Qu\u1ef3 -> frying pan", "H\u1ed5 Tam N\u01b0\u01a1ng - baguettes> Ph\u00e1p"};
}
