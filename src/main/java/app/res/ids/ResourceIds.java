/*
 * Holds only fixed data: int constants whose values run from 0 to 73, and int arrays whose
 * elements fall into two bands, a smaller one near 16.84 million and a larger one near 2.13
 * billion. Nothing in the class links a scalar to an array, so calling code decides which index
 * goes with which array. The scalars are compile-time constants copied into their readers. The
 * arrays are built when the class is first initialized, in declaration order, and no array refers
 * to another.
 */
package app.res.ids;

/**
 * The "all" token asks tools that recognize it to report no warnings anywhere in this class, so
 * unused or repeated values here draw no warnings from them.
 */
@SuppressWarnings("all")
public abstract class ResourceIds {
    /**
     * Each int below has a literal initializer, which makes it a compile-time constant. javac
     * copies the value into every class that reads it, so a changed number reaches such a class
     * only after that class is recompiled, and reading one of these ints does not initialize
     * ResourceIds. Values repeat across names: RES_A, RES_A3, RES_F1, RES_F2 and RES_N all equal
     * 6. The value alone therefore cannot tell which name was meant, and two equal names used as
     * case labels in one switch fail to compile.
     */
    public static final int RES_A = 6;
    /**
     * RES_m0 to RES_z0 hold 0, 1, then 3 up to 14, skipping 2. RES_A0 picks up at 15 and climbs by
     * one per letter to RES_W0 at 37, then RES_X0 jumps to 39, so 38 is left out of this suffix.
     */
    public static final int RES_A0 = 15;
    /**
     * Names ending in 1 restart from 0 in short groups: RES_A1 to RES_F1 hold 0, then 2 to 6, with
     * no 1. RES_H1 and RES_I1 hold 0 and 1, and RES_Q1 to RES_S1 and RES_c1 to RES_e1 each hold 0
     * to 2.
     */
    public static final int RES_A1 = 0;
    /**
     * RES_A2 to RES_P2 climb by one from 1 to 16, after which RES_Q2 jumps to 19, so this run has
     * no name for 17 or 18.
     */
    public static final int RES_A2 = 1;
    public static final int RES_A3 = 6;
    /**
     * RES_A6 at 27 continues the run that RES_a6 starts at 1 and RES_z6 ends at 26. It rises by
     * one per letter through RES_Z6 at 52 and on into RES_a7 at 53.
     */
    public static final int RES_A6 = 27;
    public static final int RES_B = 7;
    public static final int RES_B0 = 16;
    public static final int RES_B1 = 2;
    public static final int RES_B2 = 2;
    public static final int RES_B3 = 7;
    public static final int RES_B6 = 28;
    public static final int RES_C = 8;
    public static final int RES_C0 = 17;
    public static final int RES_C1 = 3;
    public static final int RES_C2 = 3;
    /**
     * RES_C3 jumps from RES_B3's 7 to 11, and RES_D3 follows at 12. With RES_A3 at 6, this short
     * group has no name for 8, 9 or 10.
     */
    public static final int RES_C3 = 11;
    public static final int RES_C6 = 29;
    public static final int RES_D = 9;
    public static final int RES_D0 = 18;
    public static final int RES_D1 = 4;
    public static final int RES_D2 = 4;
    public static final int RES_D3 = 12;
    public static final int RES_D6 = 30;
    public static final int RES_E0 = 19;
    public static final int RES_E1 = 5;
    public static final int RES_E2 = 5;
    public static final int RES_E6 = 31;
    public static final int RES_F0 = 20;
    public static final int RES_F1 = 6;
    public static final int RES_F2 = 6;
    /**
     * RES_F3 to RES_O3 form their own run from 0 that skips 5, with RES_J3 at 4 and RES_K3 at 6.
     */
    public static final int RES_F3 = 0;
    public static final int RES_F6 = 32;
    public static final int RES_G0 = 21;
    public static final int RES_G2 = 7;
    public static final int RES_G3 = 1;
    public static final int RES_G6 = 33;
    /**
     * The single uppercase letters run separately: RES_H is 0, and each later letter adds one up
     * to RES_Z at 18. RES_A to RES_D hold 6 to 9, so RES_A and RES_N share 6, and RES_D and RES_Q
     * share 9.
     */
    public static final int RES_H = 0;
    public static final int RES_H0 = 22;
    public static final int RES_H1 = 0;
    public static final int RES_H2 = 8;
    public static final int RES_H3 = 2;
    public static final int RES_H6 = 34;
    public static final int RES_I = 1;
    public static final int RES_I0 = 23;
    public static final int RES_I1 = 1;
    public static final int RES_I2 = 9;
    public static final int RES_I3 = 3;
    public static final int RES_I6 = 35;
    public static final int RES_J = 2;
    public static final int RES_J0 = 24;
    public static final int RES_J2 = 10;
    public static final int RES_J3 = 4;
    /**
     * RES_J5 to RES_T5 count from 0 to 10 by ones. The run then skips 11 and 13, with RES_U5 at 12
     * and RES_V5 at 14.
     */
    public static final int RES_J5 = 0;
    public static final int RES_J6 = 36;
    public static final int RES_K = 3;
    public static final int RES_K0 = 25;
    public static final int RES_K2 = 11;
    public static final int RES_K3 = 6;
    public static final int RES_K4 = 0;
    public static final int RES_K5 = 1;
    public static final int RES_K6 = 37;
    public static final int RES_L = 4;
    public static final int RES_L0 = 26;
    public static final int RES_L1 = 0;
    public static final int RES_L2 = 12;
    public static final int RES_L3 = 7;
    public static final int RES_L5 = 2;
    public static final int RES_L6 = 38;
    public static final int RES_M = 5;
    public static final int RES_M0 = 27;
    public static final int RES_M2 = 13;
    public static final int RES_M3 = 8;
    public static final int RES_M5 = 3;
    public static final int RES_M6 = 39;
    public static final int RES_N = 6;
    public static final int RES_N0 = 28;
    public static final int RES_N2 = 14;
    public static final int RES_N3 = 9;
    public static final int RES_N5 = 4;
    public static final int RES_N6 = 40;
    public static final int RES_O = 7;
    public static final int RES_O0 = 29;
    public static final int RES_O2 = 15;
    public static final int RES_O3 = 10;
    public static final int RES_O4 = 0;
    public static final int RES_O5 = 5;
    public static final int RES_O6 = 41;
    public static final int RES_P = 8;
    public static final int RES_P0 = 30;
    public static final int RES_P2 = 16;
    public static final int RES_P5 = 6;
    public static final int RES_P6 = 42;
    public static final int RES_Q = 9;
    public static final int RES_Q0 = 31;
    public static final int RES_Q1 = 0;
    public static final int RES_Q2 = 19;
    public static final int RES_Q5 = 7;
    public static final int RES_Q6 = 43;
    public static final int RES_R = 10;
    public static final int RES_R0 = 32;
    public static final int RES_R1 = 1;
    public static final int RES_R2 = 20;
    public static final int RES_R3 = 0;
    public static final int RES_R4 = 0;
    public static final int RES_R5 = 8;
    public static final int RES_R6 = 44;
    public static final int RES_S = 11;
    public static final int RES_S0 = 33;
    public static final int RES_S1 = 2;
    public static final int RES_S2 = 21;
    public static final int RES_S3 = 1;
    public static final int RES_S5 = 9;
    public static final int RES_S6 = 45;
    public static final int RES_T = 12;
    public static final int RES_T0 = 34;
    public static final int RES_T3 = 2;
    public static final int RES_T5 = 10;
    public static final int RES_T6 = 46;
    public static final int RES_U = 13;
    public static final int RES_U0 = 35;
    public static final int RES_U2 = 0;
    public static final int RES_U3 = 3;
    public static final int RES_U5 = 12;
    public static final int RES_U6 = 47;
    public static final int RES_V = 14;
    public static final int RES_V0 = 36;
    public static final int RES_V2 = 1;
    /**
     * RES_V4 to RES_Z4 count 0 to 4, while RES_K4, RES_O4 and RES_R4 each stand alone at 0.
     */
    public static final int RES_V4 = 0;
    public static final int RES_V5 = 14;
    public static final int RES_V6 = 48;
    public static final int RES_W = 15;
    public static final int RES_W0 = 37;
    public static final int RES_W2 = 2;
    public static final int RES_W3 = 0;
    public static final int RES_W4 = 1;
    public static final int RES_W6 = 49;
    public static final int RES_X = 16;
    public static final int RES_X0 = 39;
    public static final int RES_X2 = 3;
    public static final int RES_X3 = 1;
    public static final int RES_X4 = 2;
    public static final int RES_X5 = 0;
    public static final int RES_X6 = 50;
    public static final int RES_Y = 17;
    public static final int RES_Y0 = 40;
    public static final int RES_Y4 = 3;
    public static final int RES_Y6 = 51;
    public static final int RES_Z = 18;
    public static final int RES_Z0 = 41;
    public static final int RES_Z2 = 1;
    public static final int RES_Z3 = 0;
    public static final int RES_Z4 = 4;
    public static final int RES_Z5 = 0;
    public static final int RES_Z6 = 52;
    /**
     * RES_a0 to RES_c0 hold 19 to 21, and RES_d0 jumps to 23, so 22 is skipped in that group.
     */
    public static final int RES_a0 = 19;
    public static final int RES_a3 = 2;
    public static final int RES_a4 = 1;
    public static final int RES_a5 = 5;
    /**
     * RES_a6 is 1, not 0, and the lowercase run it starts ends at RES_z6 with 26, just before the
     * uppercase names with suffix 6 continue.
     */
    public static final int RES_a6 = 1;
    /**
     * RES_a7 to RES_i7 hold 53 to 61, carrying straight on from RES_Z6 at 52.
     */
    public static final int RES_a7 = 53;
    public static final int RES_b0 = 20;
    public static final int RES_b3 = 3;
    public static final int RES_b5 = 6;
    public static final int RES_b6 = 2;
    public static final int RES_b7 = 54;
    public static final int RES_c0 = 21;
    public static final int RES_c1 = 0;
    public static final int RES_c3 = 4;
    public static final int RES_c5 = 7;
    public static final int RES_c6 = 3;
    public static final int RES_c7 = 55;
    public static final int RES_d0 = 23;
    public static final int RES_d1 = 1;
    public static final int RES_d3 = 5;
    public static final int RES_d4 = 0;
    public static final int RES_d5 = 8;
    public static final int RES_d6 = 4;
    public static final int RES_d7 = 56;
    public static final int RES_e1 = 2;
    /**
     * RES_e3 is 7, right after RES_d3 at 5, so the group from RES_a3 at 2 to RES_h3 at 10 has no
     * name for 6.
     */
    public static final int RES_e3 = 7;
    public static final int RES_e4 = 1;
    public static final int RES_e5 = 9;
    public static final int RES_e6 = 5;
    public static final int RES_e7 = 57;
    public static final int RES_f3 = 8;
    public static final int RES_f4 = 2;
    public static final int RES_f6 = 6;
    public static final int RES_f7 = 58;
    public static final int RES_g1 = 0;
    public static final int RES_g3 = 9;
    public static final int RES_g6 = 7;
    public static final int RES_g7 = 59;
    public static final int RES_h0 = 3;
    public static final int RES_h1 = 1;
    public static final int RES_h3 = 10;
    public static final int RES_h4 = 0;
    public static final int RES_h5 = 2;
    public static final int RES_h6 = 8;
    public static final int RES_h7 = 60;
    public static final int RES_i4 = 1;
    public static final int RES_i5 = 3;
    public static final int RES_i6 = 9;
    public static final int RES_i7 = 61;
    /**
     * RES_j3 to RES_s3 count 0 to 9 without a gap, and RES_u3 to RES_z3 restart at 0 and reach 5.
     */
    public static final int RES_j0 = 0;
    public static final int RES_j1 = 0;
    public static final int RES_j3 = 0;
    public static final int RES_j4 = 2;
    public static final int RES_j5 = 4;
    public static final int RES_j6 = 10;
    /**
     * RES_j7 is 64, so 62 and 63 lie unused between RES_i7 at 61 and this name. The run then
     * resumes by ones up to RES_s7 at 73, the largest scalar in the class.
     */
    public static final int RES_j7 = 64;
    public static final int RES_k1 = 1;
    public static final int RES_k2 = 0;
    public static final int RES_k3 = 1;
    public static final int RES_k5 = 5;
    public static final int RES_k6 = 11;
    public static final int RES_k7 = 65;
    public static final int RES_l1 = 2;
    public static final int RES_l2 = 1;
    public static final int RES_l3 = 2;
    public static final int RES_l5 = 6;
    public static final int RES_l6 = 12;
    public static final int RES_l7 = 66;
    /**
     * RES_m4 to RES_q4 count 0 to 4, as RES_V4 to RES_Z4 do, so each value from 0 to 4 belongs to
     * at least two names with suffix 4.
     */
    public static final int RES_m0 = 0;
    public static final int RES_m2 = 2;
    public static final int RES_m3 = 3;
    public static final int RES_m4 = 0;
    public static final int RES_m6 = 13;
    public static final int RES_m7 = 67;
    public static final int RES_n0 = 1;
    public static final int RES_n2 = 3;
    public static final int RES_n3 = 4;
    public static final int RES_n4 = 1;
    public static final int RES_n6 = 14;
    public static final int RES_n7 = 68;
    public static final int RES_o0 = 3;
    public static final int RES_o2 = 4;
    public static final int RES_o3 = 5;
    public static final int RES_o4 = 2;
    public static final int RES_o6 = 15;
    public static final int RES_o7 = 69;
    public static final int RES_p0 = 4;
    public static final int RES_p3 = 6;
    public static final int RES_p4 = 3;
    /**
     * RES_p5 to RES_y5 count 0 to 9 by ones, overlapping the 0 to 10 held by RES_J5 to RES_T5, so
     * the suffix 5 alone does not make a value unique.
     */
    public static final int RES_p5 = 0;
    public static final int RES_p6 = 16;
    public static final int RES_p7 = 70;
    public static final int RES_q0 = 5;
    public static final int RES_q3 = 7;
    public static final int RES_q4 = 4;
    public static final int RES_q5 = 1;
    public static final int RES_q6 = 17;
    public static final int RES_q7 = 71;
    public static final int RES_r0 = 6;
    /**
     * RES_r2 to RES_x2 count 0 to 6. Together with RES_U2 to RES_X2 (0 to 3), RES_k2 to RES_o2 (0
     * to 4) and RES_z2 at 0, four names with suffix 2 equal 0.
     */
    public static final int RES_r2 = 0;
    public static final int RES_r3 = 8;
    public static final int RES_r5 = 2;
    public static final int RES_r6 = 18;
    public static final int RES_r7 = 72;
    public static final int RES_s0 = 7;
    public static final int RES_s2 = 1;
    public static final int RES_s3 = 9;
    public static final int RES_s5 = 3;
    public static final int RES_s6 = 19;
    public static final int RES_s7 = 73;
    public static final int RES_t0 = 8;
    public static final int RES_t2 = 2;
    public static final int RES_t5 = 4;
    public static final int RES_t6 = 20;
    public static final int RES_u0 = 9;
    public static final int RES_u2 = 3;
    public static final int RES_u3 = 0;
    public static final int RES_u5 = 5;
    public static final int RES_u6 = 21;
    /**
     * RES_u7 to RES_w7 restart at 0, 1 and 2, far below the 53 to 73 held by RES_a7 to RES_s7.
     */
    public static final int RES_u7 = 0;
    public static final int RES_v = 1;
    public static final int RES_v0 = 10;
    public static final int RES_v2 = 4;
    public static final int RES_v3 = 1;
    public static final int RES_v5 = 6;
    public static final int RES_v6 = 22;
    public static final int RES_v7 = 1;
    public static final int RES_w = 2;
    public static final int RES_w0 = 11;
    public static final int RES_w2 = 5;
    public static final int RES_w3 = 2;
    public static final int RES_w5 = 7;
    public static final int RES_w6 = 23;
    public static final int RES_w7 = 2;
    public static final int RES_x = 3;
    public static final int RES_x0 = 12;
    public static final int RES_x2 = 6;
    public static final int RES_x3 = 3;
    public static final int RES_x5 = 8;
    public static final int RES_x6 = 24;
    public static final int RES_y = 4;
    public static final int RES_y0 = 13;
    public static final int RES_y3 = 4;
    public static final int RES_y5 = 9;
    public static final int RES_y6 = 25;
    /**
     * RES_z is 5 and closes the lowercase single letters that start at RES_v with 1. They share
     * the values 1 to 5 with RES_I to RES_M.
     */
    public static final int RES_z = 5;
    public static final int RES_z0 = 14;
    public static final int RES_z2 = 0;
    public static final int RES_z3 = 5;
    public static final int RES_z6 = 26;

    /**
     * The arrays below are built together when the class is first initialized, for instance on the
     * first read of any array field. Each length is fixed by its listed elements, so an index must
     * stay below that array's length. ARR_a holds 29 values, all from the larger band and rising,
     * so its valid positions are 0 to 28.
     */
    public static final int[] ARR_a = {
            2130968656, 2130968663, 2130968664, 2130968901, 2130968902, 2130968903, 2130968904, 2130968905,
            2130968906, 2130968947, 2130968978, 2130968979, 2130969013, 2130969153, 2130969161, 2130969167,
            2130969168, 2130969172, 2130969190, 2130969215, 2130969344, 2130969480, 2130969541, 2130969560,
            2130969561, 2130969696, 2130969700, 2130969850, 2130969864
    };

    /**
     * ARR_b has one element, so only index 0 is valid, and any other index throws
     * ArrayIndexOutOfBoundsException. Its value 16842931 is also the first element of ARR_v1,
     * ARR_g2 and ARR_D4.
     */
    public static final int[] ARR_b = {
            16842931
    };

    /**
     * ARR_c is also a one-element array. Its value 16843071 reappears inside larger arrays at
     * different positions: index 0 of ARR_g0, index 11 of ARR_q1 and index 3 of ARR_Y5.
     */
    public static final int[] ARR_c = {
            16843071
    };

    /**
     * ARR_d has length 0: a loop over it runs zero times, and reading any index throws
     * ArrayIndexOutOfBoundsException. It is a separate object from ARR_n, so == between the two is
     * false while Arrays.equals reports them equal.
     */
    public static final int[] ARR_d = new int[] {
    };

    /**
     * ARR_e shares its first two values and its last two with ARR_a, but holds 2130968817 at index
     * 2, where ARR_a has 2130968664. Positions in one therefore do not map onto the other.
     */
    public static final int[] ARR_e = {
            2130968656, 2130968663, 2130968817, 2130969153, 2130969700, 2130969864
    };

    public static final int[] ARR_f = {
            2130969046, 2130969197
    };

    /**
     * ARR_g opens with one value from the smaller band, 16842994, followed by seven rising values
     * from the larger band.
     */
    public static final int[] ARR_g = {
            16842994, 2130968731, 2130968734, 2130969333, 2130969334, 2130969475, 2130969633, 2130969641
    };

    /**
     * ARR_h and ARR_B5 hold the same six values in the same order but are two distinct arrays, so
     * == between them is false while Arrays.equals is true.
     */
    public static final int[] ARR_h = {
            16843036, 16843156, 16843157, 16843158, 16843532, 16843533
    };

    /**
     * ARR_i ends with 16843161, which is also the only element of ARR_C5 and the first element of
     * ARR_j. It sits at index 1 here and at index 0 in those two.
     */
    public static final int[] ARR_i = {
            16842960, 16843161
    };

    public static final int[] ARR_j = {
            16843161, 16843849, 16843850, 16843851
    };

    /**
     * ARR_k holds nine values: three from the smaller band at indices 0 to 2, then six from the
     * larger band at 3 to 8.
     */
    public static final int[] ARR_k = {
            16842964, 16843919, 16844096, 2130969013, 2130969047, 2130969322, 2130969323, 2130969324,
            2130969686
    };

    /**
     * ARR_l's values are not consecutive, as 2130969679 to 2130969681 are missing, so an element
     * cannot be found by adding its index to the first one.
     */
    public static final int[] ARR_l = {
            2130969677, 2130969678, 2130969682, 2130969683
    };

    public static final int[] ARR_m = {
            2130969318, 2130969319, 2130969320
    };

    /**
     * ARR_n is empty like ARR_d. Its length is 0, so code that reads index 0 without checking the
     * length throws.
     */
    public static final int[] ARR_n = new int[] {
    };

    public static final int[] ARR_o = {
            16843033, 2130969664, 2130969842, 2130969843
    };

    public static final int[] ARR_p = {
            16843074, 2130969836, 2130969837, 2130969838
    };

    /**
     * ARR_q holds seven values, all from the smaller band.
     */
    public static final int[] ARR_q = {
            16842804, 16843117, 16843118, 16843119, 16843120, 16843666, 16843667
    };

    /**
     * ARR_r starts with 16842804, the same first element as ARR_q, ARR_l0, ARR_t7, ARR_y7, ARR_S4,
     * ARR_T4 and ARR_g4.
     */
    public static final int[] ARR_r = {
            16842804, 2130968649, 2130968650, 2130968651, 2130968652, 2130968653, 2130968991, 2130968992,
            2130968993, 2130968994, 2130968996, 2130968997, 2130968998, 2130968999, 2130969017, 2130969081,
            2130969117, 2130969127, 2130969246, 2130969326, 2130969751, 2130969806
    };

    /**
     * ARR_s has two smaller-band values at indices 0 and 1. The larger-band run after them climbs
     * by one from 2130968579 to 2130968591, then skips 2130968592 before going on.
     */
    public static final int[] ARR_s = {
            16842839, 16842926, 2130968579, 2130968580, 2130968581, 2130968582, 2130968583, 2130968584,
            2130968585, 2130968586, 2130968587, 2130968588, 2130968589, 2130968590, 2130968591, 2130968593,
            2130968594, 2130968595, 2130968596, 2130968597, 2130968598, 2130968599, 2130968600, 2130968601,
            2130968602, 2130968603, 2130968604, 2130968605, 2130968606, 2130968607, 2130968608, 2130968609,
            2130968610, 2130968611, 2130968617, 2130968621, 2130968622, 2130968623, 2130968624, 2130968647,
            2130968704, 2130968723, 2130968724, 2130968725, 2130968726, 2130968727, 2130968735, 2130968736,
            2130968764, 2130968775, 2130968830, 2130968831, 2130968832, 2130968834, 2130968835, 2130968836,
            2130968837, 2130968862, 2130968864, 2130968885, 2130968916, 2130968969, 2130968974, 2130968975,
            2130968981, 2130968986, 2130969004, 2130969005, 2130969009, 2130969010, 2130969012, 2130969167,
            2130969184, 2130969329, 2130969330, 2130969331, 2130969332, 2130969335, 2130969336, 2130969337,
            2130969338, 2130969339, 2130969340, 2130969341, 2130969342, 2130969343, 2130969511, 2130969512,
            2130969513, 2130969540, 2130969542, 2130969568, 2130969570, 2130969571, 2130969572, 2130969598,
            2130969603, 2130969605, 2130969606, 2130969652, 2130969653, 2130969713, 2130969774, 2130969776,
            2130969777, 2130969778, 2130969780, 2130969781, 2130969782, 2130969783, 2130969794, 2130969795,
            2130969867, 2130969868, 2130969870, 2130969871, 2130969912, 2130969927, 2130969928, 2130969929,
            2130969930, 2130969931, 2130969932, 2130969933, 2130969934, 2130969935, 2130969936
    };

    /**
     * ARR_t holds only larger-band values. 2130968667 to 2130968671 are consecutive, then
     * 2130968672 is absent before 2130968673 resumes the count up to 2130968683.
     */
    public static final int[] ARR_t = {
            2130968645, 2130968657, 2130968667, 2130968668, 2130968669, 2130968670, 2130968671, 2130968673,
            2130968674, 2130968675, 2130968676, 2130968677, 2130968678, 2130968679, 2130968680, 2130968681,
            2130968682, 2130968683, 2130969169, 2130969170, 2130969245, 2130969402, 2130969406, 2130969488,
            2130969490, 2130969910, 2130969911
    };

    /**
     * ARR_u holds one smaller-band value at index 0, followed by nine larger-band values.
     */
    public static final int[] ARR_u = {
            16843065, 2130969158, 2130969191, 2130969196, 2130969418, 2130969624, 2130969626, 2130969879,
            2130969882, 2130969889
    };

    /**
     * Indices 3 to 9 of ARR_E hold the consecutive values 2130969065 to 2130969071, so within that
     * span the value equals 2130969062 plus the index.
     */
    public static final int[] ARR_E = {
            2130968619, 2130968665, 2130969013, 2130969065, 2130969066, 2130969067, 2130969068, 2130969069,
            2130969070, 2130969071, 2130969162, 2130969412, 2130969479, 2130969503, 2130969505, 2130969506,
            2130969582
    };

    public static final int[] ARR_F = {
            16843072, 2130968891, 2130969209, 2130969610, 2130969618
    };

    /**
     * ARR_G matches ARR_g5 at indices 0 to 4 and first differs at index 5, with 2130968691 here
     * and 2130968918 there. ARR_G also skips 2130968695, the only element of ARR_Q4, between
     * 2130968694 and 2130968696.
     */
    public static final int[] ARR_G = {
            16843039, 16843040, 16843840, 2130968665, 2130968690, 2130968691, 2130968692, 2130968693,
            2130968694, 2130968696, 2130968697, 2130968698, 2130968699, 2130969135, 2130969349, 2130969350,
            2130969351, 2130969503, 2130969505, 2130969506, 2130969510, 2130969610, 2130969618, 2130969623
    };

    /**
     * ARR_e0 has a single element, so only index 0 is valid.
     */
    public static final int[] ARR_e0 = {
            2130968628
    };

    public static final int[] ARR_f0 = {
            2130969567, 2130969621
    };

    /**
     * ARR_g0 begins with 16843071 and 16843072, which sit at indices 11 and 12 in ARR_q1. Its
     * later run leaves out 2130968909 and 2130968912, both of which ARR_f5 includes.
     */
    public static final int[] ARR_g0 = {
            16843071, 16843072, 2130968739, 2130968740, 2130968741, 2130968743, 2130968744, 2130968745,
            2130968907, 2130968908, 2130968910, 2130968911, 2130968913
    };

    /**
     * ARR_i0 holds eleven consecutive values, so the element at index i is 2130968747 + i. For
     * example, index 10 gives 2130968757, the last one.
     */
    public static final int[] ARR_i0 = {
            2130968747, 2130968748, 2130968749, 2130968750, 2130968751, 2130968752, 2130968753, 2130968754,
            2130968755, 2130968756, 2130968757
    };

    public static final int[] ARR_k0 = {
            16843016, 2130968761, 2130968762, 2130968763
    };

    /**
     * ARR_l0 has seven smaller-band values at indices 0 to 6 before its larger-band values. It
     * contains the pair 2130969610 and 2130969618, which is the whole of ARR_Y3.
     */
    public static final int[] ARR_l0 = {
            16842804, 16842901, 16842904, 16842923, 16843039, 16843087, 16843237, 2130968767, 2130968768,
            2130968772, 2130968773, 2130968776, 2130968777, 2130968778, 2130968780, 2130968781, 2130968782,
            2130968783, 2130968784, 2130968785, 2130968786, 2130968791, 2130968792, 2130968793, 2130968795,
            2130968810, 2130968811, 2130968812, 2130968813, 2130968814, 2130968815, 2130968816, 2130969031,
            2130969159, 2130969173, 2130969178, 2130969585, 2130969610, 2130969618, 2130969629, 2130969796,
            2130969811
    };

    public static final int[] ARR_a1 = {
            2130968766, 2130968787, 2130968788, 2130968789, 2130969607, 2130969642, 2130969644
    };

    public static final int[] ARR_b1 = {
            2130969192, 2130969194, 2130969195
    };

    public static final int[] ARR_f1 = {
            2130968806, 2130968809
    };

    /**
     * ARR_i1 holds 2130969380 at index 1, the same value that is the only element of ARR_J4.
     */
    public static final int[] ARR_i1 = {
            2130968807, 2130969380, 2130969608
    };

    /**
     * Indices 4 to 11 of ARR_m1 hold the eight consecutive values 2130969049 to 2130969056.
     */
    public static final int[] ARR_m1 = {
            2130968821, 2130968822, 2130968823, 2130968914, 2130969049, 2130969050, 2130969051, 2130969052,
            2130969053, 2130969054, 2130969055, 2130969056, 2130969064, 2130969129, 2130969405, 2130969592,
            2130969594, 2130969687, 2130969850, 2130969852, 2130969853, 2130969860, 2130969863, 2130969866
    };

    public static final int[] ARR_n1 = {
            2130969256, 2130969257
    };

    /**
     * ARR_o1 has three smaller-band values, ending with 16844359, followed by two larger-band
     * values.
     */
    public static final int[] ARR_o1 = {
            16843173, 16843551, 16844359, 2130968629, 2130969241
    };

    /**
     * ARR_p1 and ARR_E3 agree at indices 0 and 1 but part at index 2, with 2130968737 here and
     * 2130968730 there.
     */
    public static final int[] ARR_p1 = {
            16843015, 2130968728, 2130968737, 2130968738
    };

    /**
     * ARR_q1 shares most of its larger-band values with ARR_r1, ARR_t1 and ARR_e2, yet the arrays
     * differ in places, so the same value sits at different indices. For example, 16843551 is at
     * index 13 here but at index 15 in ARR_t1, because ARR_t1 inserts 16843189 and 16843190 after
     * 16843072.
     */
    public static final int[] ARR_q1 = {
            16842948, 16842960, 16842972, 16842996, 16842997, 16842999, 16843000, 16843001, 16843002,
            16843039, 16843040, 16843071, 16843072, 16843551, 16843552, 16843553, 16843554, 16843555, 16843556,
            16843557, 16843558, 16843559, 16843560, 16843701, 16843702, 16843770, 16843840, 2130968633, 2130968636,
            2130968685, 2130968686, 2130968687, 2130968759, 2130968896, 2130968897, 2130968990, 2130969097,
            2130969098, 2130969099, 2130969100, 2130969101, 2130969102, 2130969103, 2130969104, 2130969105,
            2130969106, 2130969107, 2130969108, 2130969109, 2130969111, 2130969112, 2130969113, 2130969114,
            2130969115, 2130969149, 2130969258, 2130969259, 2130969260, 2130969261, 2130969262, 2130969263,
            2130969264, 2130969265, 2130969266, 2130969267, 2130969268, 2130969269, 2130969270, 2130969271,
            2130969272, 2130969273, 2130969274, 2130969275, 2130969276, 2130969277, 2130969278, 2130969279,
            2130969280, 2130969281, 2130969282, 2130969283, 2130969284, 2130969285, 2130969286, 2130969287,
            2130969288, 2130969289, 2130969290, 2130969291, 2130969292, 2130969293, 2130969294, 2130969295,
            2130969296, 2130969297, 2130969298, 2130969299, 2130969300, 2130969301, 2130969302, 2130969303,
            2130969305, 2130969306, 2130969307, 2130969308, 2130969309, 2130969310, 2130969311, 2130969312,
            2130969313, 2130969316, 2130969321, 2130969469, 2130969470, 2130969519, 2130969527, 2130969533,
            2130969562, 2130969563, 2130969564, 2130969892, 2130969894, 2130969896, 2130969917
    };

    /**
     * ARR_r1 inserts 16842965 to 16842969 at indices 1 to 5, so its 16842972 sits at index 6
     * rather than at index 2 as in ARR_q1.
     */
    public static final int[] ARR_r1 = {
            16842948, 16842965, 16842966, 16842967, 16842968, 16842969, 16842972, 16842996, 16842997,
            16842998, 16842999, 16843000, 16843001, 16843002, 16843039, 16843040, 16843071, 16843072, 16843699,
            16843700, 16843701, 16843702, 16843840, 16844091, 16844092, 2130968685, 2130968686, 2130968687,
            2130968759, 2130968798, 2130968799, 2130968800, 2130968801, 2130968802, 2130968893, 2130968896,
            2130968897, 2130969097, 2130969098, 2130969099, 2130969100, 2130969101, 2130969102, 2130969103,
            2130969104, 2130969105, 2130969106, 2130969107, 2130969108, 2130969109, 2130969111, 2130969112,
            2130969113, 2130969114, 2130969115, 2130969149, 2130969250, 2130969258, 2130969259, 2130969260,
            2130969261, 2130969262, 2130969263, 2130969264, 2130969265, 2130969266, 2130969267, 2130969268,
            2130969269, 2130969270, 2130969271, 2130969272, 2130969273, 2130969274, 2130969275, 2130969276,
            2130969277, 2130969278, 2130969279, 2130969280, 2130969281, 2130969282, 2130969283, 2130969284,
            2130969285, 2130969286, 2130969287, 2130969288, 2130969289, 2130969290, 2130969291, 2130969292,
            2130969293, 2130969294, 2130969295, 2130969296, 2130969297, 2130969298, 2130969299, 2130969300,
            2130969301, 2130969302, 2130969303, 2130969305, 2130969306, 2130969307, 2130969308, 2130969309,
            2130969310, 2130969311, 2130969312, 2130969313, 2130969316, 2130969317, 2130969321
    };

    public static final int[] ARR_s1 = {
            2130968899, 2130969532
    };

    /**
     * Compared with ARR_q1, ARR_t1 also lacks 2130969276 and 2130969299, jumping from 2130969275
     * to 2130969277 and from 2130969298 to 2130969300. This shifts every later index against
     * ARR_q1.
     */
    public static final int[] ARR_t1 = {
            16842948, 16842960, 16842972, 16842996, 16842997, 16842999, 16843000, 16843001, 16843002,
            16843039, 16843040, 16843071, 16843072, 16843189, 16843190, 16843551, 16843552, 16843553, 16843554,
            16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843701, 16843702, 16843770, 16843840,
            2130968633, 2130968636, 2130968685, 2130968686, 2130968687, 2130968759, 2130968892, 2130968896,
            2130968897, 2130968967, 2130968990, 2130969097, 2130969098, 2130969099, 2130969100, 2130969101,
            2130969102, 2130969103, 2130969104, 2130969105, 2130969106, 2130969107, 2130969108, 2130969109,
            2130969111, 2130969112, 2130969113, 2130969114, 2130969115, 2130969149, 2130969258, 2130969259,
            2130969260, 2130969261, 2130969262, 2130969263, 2130969264, 2130969265, 2130969266, 2130969267,
            2130969268, 2130969269, 2130969270, 2130969271, 2130969272, 2130969273, 2130969274, 2130969275,
            2130969277, 2130969278, 2130969279, 2130969280, 2130969281, 2130969282, 2130969283, 2130969284,
            2130969285, 2130969286, 2130969287, 2130969288, 2130969289, 2130969290, 2130969291, 2130969292,
            2130969293, 2130969294, 2130969295, 2130969296, 2130969297, 2130969298, 2130969300, 2130969301,
            2130969302, 2130969303, 2130969305, 2130969306, 2130969307, 2130969308, 2130969309, 2130969310,
            2130969311, 2130969312, 2130969313, 2130969316, 2130969321, 2130969469, 2130969470, 2130969519,
            2130969527, 2130969533, 2130969564, 2130969675, 2130969894, 2130969896
    };

    public static final int[] ARR_u1 = {
            2130969240, 2130969685
    };

    /**
     * ARR_v1 begins with 16842931, the only element of ARR_b.
     */
    public static final int[] ARR_v1 = {
            16842931, 2130969253, 2130969254, 2130969255, 2130969304, 2130969314, 2130969315
    };

    /**
     * ARR_w1 counts from 2130968941 to 2130968946, skips 2130968947, which ARR_a holds, and
     * resumes at 2130968948.
     */
    public static final int[] ARR_w1 = {
            2130968644, 2130968941, 2130968942, 2130968943, 2130968944, 2130968945, 2130968946, 2130968948,
            2130968949, 2130968950, 2130969414
    };

    public static final int[] ARR_x1 = {
            2130968642, 2130968643, 2130968684, 2130968829, 2130968995, 2130969134, 2130969651, 2130969817
    };

    /**
     * ARR_y1's only value, 2130969013, also appears in ARR_a, ARR_k, ARR_E, ARR_z1, ARR_J1 and
     * several later arrays, at a different index in each.
     */
    public static final int[] ARR_y1 = {
            2130969013
    };

    public static final int[] ARR_z1 = {
            2130968820, 2130969013, 2130969057, 2130969058, 2130969159, 2130969629, 2130969634
    };

    /**
     * ARR_G1 holds 2130968688 and 2130968689. ARR_K1 holds only the first of these, at the same
     * index 0.
     */
    public static final int[] ARR_G1 = {
            2130968688, 2130968689
    };

    /**
     * ARR_J1 begins with 16842766, the same first element as ARR_T2, ARR_r4, ARR_m5 and ARR_Y5.
     */
    public static final int[] ARR_J1 = {
            16842766, 2130968665, 2130968666, 2130968703, 2130969013, 2130969031, 2130969072, 2130969073,
            2130969159, 2130969171, 2130969404, 2130969558, 2130969585, 2130969610, 2130969618, 2130969629,
            2130969905
    };

    public static final int[] ARR_K1 = {
            2130968688
    };

    public static final int[] ARR_M1 = {
            2130969226, 2130969327
    };

    /**
     * ARR_N1 holds the eight consecutive values 2130969118 to 2130969125.
     */
    public static final int[] ARR_N1 = {
            2130969118, 2130969119, 2130969120, 2130969121, 2130969122, 2130969123, 2130969124, 2130969125
    };

    public static final int[] ARR_O1 = {
            16844082, 16844083, 16844095, 16844143, 16844144, 2130969116, 2130969126, 2130969127, 2130969128,
            2130969901
    };

    public static final int[] ARR_P1 = {
            16843017, 16843264, 2130969131
    };

    /**
     * ARR_T1 and ARR_U1 differ only in that ARR_U1 lacks 16842960, so 16842961 is at index 2 here
     * and at index 1 there.
     */
    public static final int[] ARR_T1 = {
            16842755, 16842960, 16842961
    };

    public static final int[] ARR_U1 = {
            16842755, 16842961
    };

    /**
     * ARR_V1 holds twelve values, all from the smaller band.
     */
    public static final int[] ARR_V1 = {
            16843165, 16843166, 16843169, 16843170, 16843171, 16843172, 16843265, 16843275, 16844048,
            16844049, 16844050, 16844051
    };

    /**
     * ARR_W1 begins with 16843173, which is also the first element of ARR_o1.
     */
    public static final int[] ARR_W1 = {
            16843173, 16844052
    };

    public static final int[] ARR_X1 = {
            2130968631, 2130968700, 2130968722, 2130968915, 2130968936, 2130969185, 2130969186, 2130969187,
            2130969188, 2130969501, 2130969587, 2130969588, 2130969590, 2130969919
    };

    public static final int[] ARR_Y1 = {
            2130969349, 2130969350, 2130969351, 2130969503, 2130969505, 2130969506, 2130969508, 2130969510
    };

    /**
     * ARR_Z1 holds 16843552 to 16843560 at indices 1 to 9, and ARR_z7 holds the same values at
     * indices 0 to 8, one position lower.
     */
    public static final int[] ARR_Z1 = {
            16843551, 16843552, 16843553, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559,
            16843560, 16843770, 16843840, 2130968940, 2130969133, 2130969469, 2130969471, 2130969892, 2130969894,
            2130969896
    };

    /**
     * ARR_a2 and ARR_c2 match at their first 16 indices and differ only at the tail. Here
     * 2130969921 is at index 16, while ARR_c2 puts 2130969920 there and moves 2130969921 to index
     * 17. Both lack 16843552 and 16843553, which ARR_Z1 has.
     */
    public static final int[] ARR_a2 = {
            16843551, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843770,
            16843840, 2130968940, 2130969133, 2130969469, 2130969471, 2130969894, 2130969896, 2130969921,
            2130969922, 2130969923, 2130969924, 2130969925
    };

    public static final int[] ARR_b2 = {
            2130968940, 2130968990, 2130969133, 2130969238, 2130969471, 2130969519, 2130969521, 2130969522,
            2130969523, 2130969524, 2130969645, 2130969894
    };

    public static final int[] ARR_c2 = {
            16843551, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843770,
            16843840, 2130968940, 2130969133, 2130969469, 2130969471, 2130969894, 2130969896, 2130969920,
            2130969921, 2130969922, 2130969923, 2130969924
    };

    public static final int[] ARR_d2 = {
            2130969133, 2130969471, 2130969472, 2130969473, 2130969491, 2130969493, 2130969494, 2130969898,
            2130969899, 2130969900, 2130969914, 2130969915, 2130969916
    };

    /**
     * ARR_e2 skips 2130969292, going from 2130969291 straight to 2130969293, which ARR_q1 does
     * not, so the two disagree on positions from that point on.
     */
    public static final int[] ARR_e2 = {
            16842948, 16842996, 16842997, 16842999, 16843000, 16843001, 16843002, 16843701, 16843702,
            2130968685, 2130968686, 2130968687, 2130968759, 2130968896, 2130968897, 2130969149, 2130969258,
            2130969259, 2130969260, 2130969261, 2130969262, 2130969263, 2130969264, 2130969265, 2130969266,
            2130969267, 2130969268, 2130969269, 2130969270, 2130969271, 2130969272, 2130969273, 2130969274,
            2130969275, 2130969276, 2130969277, 2130969278, 2130969279, 2130969280, 2130969281, 2130969282,
            2130969283, 2130969284, 2130969285, 2130969286, 2130969287, 2130969288, 2130969289, 2130969290,
            2130969291, 2130969293, 2130969294, 2130969295, 2130969296, 2130969297, 2130969298, 2130969299,
            2130969300, 2130969301, 2130969302, 2130969303, 2130969305, 2130969306, 2130969307, 2130969308,
            2130969309, 2130969310, 2130969311, 2130969312, 2130969313, 2130969316, 2130969321, 2130969403,
            2130969409, 2130969417, 2130969422
    };

    /**
     * ARR_f2 holds five smaller-band values at indices 0 to 4 and four larger-band values at 5 to
     * 8. Its 16842948 sits at index 1, not at index 0 as in ARR_q1.
     */
    public static final int[] ARR_f2 = {
            16842927, 16842948, 16843046, 16843047, 16843048, 2130968979, 2130968984, 2130969410, 2130969627
    };

    /**
     * ARR_g2 holds four values, all from the smaller band.
     */
    public static final int[] ARR_g2 = {
            16842931, 16842996, 16842997, 16843137
    };

    public static final int[] ARR_h2 = {
            2130969189, 2130969193, 2130969888
    };

    public static final int[] ARR_i2 = {
            16843436, 16843437
    };

    /**
     * ARR_j2 counts 2130968658 to 2130968661 by ones, then jumps to 2130968665 at index 4.
     */
    public static final int[] ARR_j2 = {
            2130968658, 2130968659, 2130968660, 2130968661, 2130968665
    };

    /**
     * ARR_p2 holds the six consecutive values 2130969352 to 2130969357.
     */
    public static final int[] ARR_p2 = {
            2130969352, 2130969353, 2130969354, 2130969355, 2130969356, 2130969357
    };

    public static final int[] ARR_q2 = {
            16843296, 16843916, 2130969003, 2130969637, 2130969638, 2130969639, 2130969640
    };

    /**
     * ARR_y2 holds 16843191 to 16843194 at indices 1 to 4, while ARR_i3 holds the same four at
     * indices 0 to 3.
     */
    public static final int[] ARR_y2 = {
            16842964, 16843191, 16843192, 16843193, 16843194, 16843237, 2130968665, 2130968666, 2130968924,
            2130969013, 2130969172, 2130969174, 2130969175, 2130969176, 2130969179, 2130969180, 2130969585,
            2130969610, 2130969618, 2130969688, 2130969689, 2130969865
    };

    public static final int[] ARR_T2 = {
            16842766, 2130968765, 2130969607, 2130969644
    };

    /**
     * ARR_Y2 ends with three consecutive values, 2130969937 to 2130969939.
     */
    public static final int[] ARR_Y2 = {
            16843277, 2130968665, 2130968953, 2130968954, 2130968955, 2130968956, 2130969486, 2130969569,
            2130969937, 2130969938, 2130969939
    };

    public static final int[] ARR_i3 = {
            16843191, 16843192, 16843193, 16843194, 2130969207, 2130969219, 2130969220, 2130969227,
            2130969228, 2130969233
    };

    public static final int[] ARR_t3 = {
            16843237, 2130968742, 2130968767, 2130968769, 2130968770, 2130968771, 2130968772, 2130969585,
            2130969610, 2130969618, 2130969679, 2130969688, 2130969689
    };

    public static final int[] ARR_E3 = {
            16843015, 2130968728, 2130968730, 2130968732, 2130968733, 2130968737, 2130968758, 2130968774,
            2130969035, 2130969042, 2130969907
    };

    public static final int[] ARR_P3 = {
            2130969680, 2130969681
    };

    public static final int[] ARR_Q3 = {
            2130968980, 2130968982, 2130968983, 2130968985, 2130969247
    };

    /**
     * ARR_V3's second value, 2130969907, is the only element of ARR_F5 and the last element of
     * ARR_E3.
     */
    public static final int[] ARR_V3 = {
            2130968737, 2130969907
    };

    /**
     * The two values of ARR_Y3 also appear side by side in many larger arrays, such as ARR_F,
     * ARR_G, ARR_l0 and ARR_J1, at different indices in each.
     */
    public static final int[] ARR_Y3 = {
            2130969610, 2130969618
    };

    /**
     * ARR_b4 counts 2130969821 to 2130969824, then jumps to 2130969883 to 2130969885.
     */
    public static final int[] ARR_b4 = {
            2130969821, 2130969822, 2130969823, 2130969824, 2130969883, 2130969884, 2130969885
    };

    /**
     * ARR_c4 and ARR_g4 differ only at index 0, with 16843958 here and 16842804 there, and match
     * at indices 1 and 2.
     */
    public static final int[] ARR_c4 = {
            16843958, 16844159, 2130969326
    };

    public static final int[] ARR_g4 = {
            16842804, 16844159, 2130969326
    };

    public static final int[] ARR_k4 = {
            2130968665, 2130968808, 2130969239
    };

    public static final int[] ARR_l4 = {
            2130969345, 2130969347, 2130969479, 2130969697, 2130969851
    };

    /**
     * ARR_r4 holds 16843232 at index 5. ARR_s4 shares its first values but not 16843232, and
     * ARR_s4 adds 16842754 and 16843014, so the shared values sit at shifted indices.
     */
    public static final int[] ARR_r4 = {
            16842766, 16842960, 16843156, 16843230, 16843231, 16843232
    };

    public static final int[] ARR_s4 = {
            16842754, 16842766, 16842960, 16843014, 16843156, 16843230, 16843231, 16843233, 16843234,
            16843235, 16843236, 16843237, 16843375, 2130968592, 2130968612, 2130968614, 2130968630, 2130968900,
            2130969179, 2130969180, 2130969489, 2130969625, 2130969873
    };

    /**
     * ARR_t4 holds 16843052 to 16843057, consecutive, at indices 1 to 6.
     */
    public static final int[] ARR_t4 = {
            16842926, 16843052, 16843053, 16843054, 16843055, 16843056, 16843057, 2130969557, 2130969690
    };

    /**
     * ARR_u4 holds the six consecutive values 2130969423 to 2130969428.
     */
    public static final int[] ARR_u4 = {
            2130969423, 2130969424, 2130969425, 2130969426, 2130969427, 2130969428
    };

    public static final int[] ARR_v4 = {
            2130968633, 2130968636, 2130968990, 2130969468, 2130969470, 2130969519, 2130969562, 2130969563,
            2130969564, 2130969894
    };

    public static final int[] ARR_w4 = {
            2130969492, 2130969495
    };

    public static final int[] ARR_x4 = {
            2130968639, 2130968937, 2130969250, 2130969429, 2130969469, 2130969630
    };

    public static final int[] ARR_y4 = {
            2130968957, 2130969251
    };

    /**
     * ARR_z4 holds the three consecutive values 2130969748 to 2130969750.
     */
    public static final int[] ARR_z4 = {
            2130969748, 2130969749, 2130969750
    };

    public static final int[] ARR_A4 = {
            16843093, 16843097, 16843173, 2130969348, 2130969610
    };

    public static final int[] ARR_B4 = {
            2130968615, 2130968665, 2130969013, 2130969205, 2130969206, 2130969211, 2130969212, 2130969216,
            2130969217, 2130969218, 2130969230, 2130969231, 2130969232, 2130969233, 2130969244, 2130969411
    };

    public static final int[] ARR_C4 = {
            2130969152, 2130969214, 2130969413, 2130969503, 2130969508, 2130969510, 2130969610, 2130969618
    };

    /**
     * ARR_D4 places four smaller-band values at indices 0 to 3 before its larger-band values.
     */
    public static final int[] ARR_D4 = {
            16842931, 16842964, 16842973, 16843039, 2130968706, 2130968982, 2130968983, 2130969001,
            2130969013, 2130969152, 2130969206, 2130969208, 2130969210, 2130969211, 2130969212, 2130969213,
            2130969218, 2130969219, 2130969220, 2130969221, 2130969222, 2130969223, 2130969224, 2130969225,
            2130969229, 2130969231, 2130969233, 2130969236, 2130969411, 2130969610, 2130969618, 2130969691,
            2130969692, 2130969693, 2130969694, 2130969874
    };

    public static final int[] ARR_E4 = {
            2130968805, 2130969746
    };

    /**
     * ARR_F4 holds 2130969659 to 2130969663 consecutively, and later 2130969875 to 2130969877.
     */
    public static final int[] ARR_F4 = {
            2130968646, 2130968987, 2130968988, 2130968989, 2130969325, 2130969399, 2130969408, 2130969474,
            2130969484, 2130969497, 2130969586, 2130969659, 2130969660, 2130969661, 2130969662, 2130969663,
            2130969875, 2130969876, 2130969877
    };

    public static final int[] ARR_G4 = {
            16843126, 16843465, 2130969500
    };

    /**
     * ARR_H4 has a single element, so only index 0 is valid.
     */
    public static final int[] ARR_H4 = {
            2130969676
    };

    public static final int[] ARR_I4 = {
            16842972, 16843551, 2130969292, 2130969469, 2130969917
    };

    public static final int[] ARR_J4 = {
            2130969380
    };

    public static final int[] ARR_L4 = {
            2130969420, 2130969909
    };

    public static final int[] ARR_M4 = {
            2130969502, 2130969509
    };

    /**
     * ARR_N4 holds 2130969074 to 2130969078, consecutive, at indices 3 to 7.
     */
    public static final int[] ARR_N4 = {
            16842948, 16842987, 16842993, 2130969074, 2130969075, 2130969076, 2130969077, 2130969078,
            2130969252, 2130969584, 2130969650, 2130969665
    };

    public static final int[] ARR_P4 = {
            2130969199
    };

    /**
     * ARR_Q4's only value, 2130968695, is the one value ARR_G skips in its run from 2130968690 to
     * 2130968699.
     */
    public static final int[] ARR_Q4 = {
            2130968695
    };

    public static final int[] ARR_S4 = {
            16842804, 16843087, 16843088, 2130968665, 2130968958, 2130968961, 2130969013, 2130969130,
            2130969160, 2130969479, 2130969688, 2130969689, 2130969844
    };

    public static final int[] ARR_T4 = {
            16842804, 16842970, 16843039, 16843087, 16843088, 16843296, 16843364, 2130968634, 2130968635,
            2130968648, 2130968655, 2130968665, 2130968810, 2130968890, 2130968960, 2130969136, 2130969152,
            2130969160, 2130969181, 2130969249, 2130969565, 2130969566, 2130969595, 2130969596, 2130969597,
            2130969695, 2130969704, 2130969906, 2130969918
    };

    /**
     * ARR_U4 counts from 2130968919 to 2130968923, leaves out 2130968924, and resumes from
     * 2130968925 to 2130968929, ten values in all.
     */
    public static final int[] ARR_U4 = {
            2130968919, 2130968920, 2130968921, 2130968922, 2130968923, 2130968925, 2130968926, 2130968927,
            2130968928, 2130968929
    };

    /**
     * ARR_f5 holds all seven of 2130968907 to 2130968913 at indices 0 to 6, while ARR_g0 holds
     * only five of them.
     */
    public static final int[] ARR_f5 = {
            2130968907, 2130968908, 2130968909, 2130968910, 2130968911, 2130968912, 2130968913, 2130969610,
            2130969618, 2130969688, 2130969689
    };

    public static final int[] ARR_g5 = {
            16843039, 16843040, 16843840, 2130968665, 2130968690, 2130968918, 2130969610, 2130969618
    };

    /**
     * ARR_m5 ends with 2130969888, which is also the last element of ARR_h2.
     */
    public static final int[] ARR_m5 = {
            16842766, 16842788, 16843078, 16843486, 16843487, 2130969150, 2130969151, 2130969242, 2130969243,
            2130969421, 2130969818, 2130969819, 2130969820, 2130969825, 2130969826, 2130969827, 2130969831,
            2130969832, 2130969833, 2130969834, 2130969835, 2130969839, 2130969840, 2130969841, 2130969879,
            2130969880, 2130969881, 2130969886, 2130969887, 2130969888
    };

    /**
     * ARR_n5 holds the three consecutive values 2130969647 to 2130969649.
     */
    public static final int[] ARR_n5 = {
            2130969647, 2130969648, 2130969649
    };

    public static final int[] ARR_o5 = {
            16843039, 2130968613, 2130968637, 2130968662, 2130968665, 2130968666, 2130969013, 2130969400,
            2130969610, 2130969618
    };

    /**
     * ARR_z5 ends with 2130969541, a value that ARR_a also holds, at index 22.
     */
    public static final int[] ARR_z5 = {
            16842930, 16843126, 16843131, 16843362, 2130969541
    };

    /**
     * ARR_A5's second value, 2130968898, is the first element of ARR_B7.
     */
    public static final int[] ARR_A5 = {
            16842960, 2130968898
    };

    public static final int[] ARR_B5 = {
            16843036, 16843156, 16843157, 16843158, 16843532, 16843533
    };

    /**
     * ARR_C5 has the single element 16843161, also found at index 1 of ARR_i and index 0 of ARR_j.
     */
    public static final int[] ARR_C5 = {
            16843161
    };

    public static final int[] ARR_D5 = {
            2130968962
    };

    public static final int[] ARR_E5 = {
            16843044, 16843045, 16843074, 2130969632, 2130969658, 2130969709, 2130969710, 2130969714,
            2130969828, 2130969829, 2130969830, 2130969878, 2130969890, 2130969891
    };

    public static final int[] ARR_F5 = {
            2130969907
    };

    /**
     * ARR_G5 holds three values, all from the smaller band, with 16842994 at index 1.
     */
    public static final int[] ARR_G5 = {
            16842754, 16842994, 16843087
    };

    /**
     * ARR_H5 rises by one from 2130969717 but leaves out 2130969739 and 2130969742, so an index
     * past 21 is not the value minus 2130969717.
     */
    public static final int[] ARR_H5 = {
            2130969717, 2130969718, 2130969719, 2130969720, 2130969721, 2130969722, 2130969723, 2130969724,
            2130969725, 2130969726, 2130969727, 2130969728, 2130969729, 2130969730, 2130969731, 2130969732,
            2130969733, 2130969734, 2130969735, 2130969736, 2130969737, 2130969738, 2130969740, 2130969741,
            2130969743, 2130969744, 2130969745
    };

    /**
     * ARR_I5 has twelve smaller-band values at indices 0 to 11, followed by four larger-band
     * values at 12 to 15.
     */
    public static final int[] ARR_I5 = {
            16842901, 16842902, 16842903, 16842904, 16842906, 16842907, 16843105, 16843106, 16843107,
            16843108, 16843692, 16844165, 2130969117, 2130969127, 2130969751, 2130969806
    };

    public static final int[] ARR_W5 = {
            2130969801
    };

    /**
     * ARR_Y5 has seven smaller-band values at indices 0 to 6. The consecutive values 2130968711 to
     * 2130968721 follow at indices 7 to 17.
     */
    public static final int[] ARR_Y5 = {
            16842766, 16842906, 16843039, 16843071, 16843088, 16843095, 16843098, 2130968711, 2130968712,
            2130968713, 2130968714, 2130968715, 2130968716, 2130968717, 2130968718, 2130968719, 2130968720,
            2130968721, 2130968930, 2130968931, 2130968932, 2130968933, 2130968934, 2130968935, 2130968938,
            2130968939, 2130969021, 2130969022, 2130969023, 2130969024, 2130969025, 2130969026, 2130969027,
            2130969028, 2130969036, 2130969037, 2130969038, 2130969039, 2130969040, 2130969041, 2130969043,
            2130969044, 2130969048, 2130969154, 2130969155, 2130969156, 2130969157, 2130969163, 2130969164,
            2130969165, 2130969166, 2130969514, 2130969515, 2130969516, 2130969517, 2130969518, 2130969529,
            2130969530, 2130969531, 2130969554, 2130969555, 2130969556, 2130969610, 2130969618, 2130969668,
            2130969669, 2130969670, 2130969671, 2130969672, 2130969673, 2130969674, 2130969701, 2130969702,
            2130969703
    };

    public static final int[] ARR_t7 = {
            16842804, 2130969029, 2130969030
    };

    /**
     * ARR_x7 holds 2130968901 to 2130968906 at indices 5 to 10, while ARR_a holds the same six at
     * indices 3 to 8.
     */
    public static final int[] ARR_x7 = {
            16842927, 16843072, 2130968729, 2130968818, 2130968819, 2130968901, 2130968902, 2130968903,
            2130968904, 2130968905, 2130968906, 2130969344, 2130969346, 2130969401, 2130969411, 2130969477,
            2130969478, 2130969541, 2130969696, 2130969698, 2130969699, 2130969850, 2130969854, 2130969855,
            2130969856, 2130969857, 2130969858, 2130969859, 2130969861, 2130969862
    };

    public static final int[] ARR_y7 = {
            16842804, 16842904, 16842965, 16842998, 16843071, 16843072, 16843087, 2130968665, 2130969628
    };

    /**
     * ARR_z7 matches ARR_Z1 shifted down by one position for its first eleven values, then ends
     * with 2130969892.
     */
    public static final int[] ARR_z7 = {
            16843552, 16843553, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560,
            16843770, 16843840, 2130969892
    };

    public static final int[] ARR_A7 = {
            16842960, 2130968654, 2130968894, 2130968895, 2130969007, 2130969251, 2130969466, 2130969519,
            2130969666, 2130969893, 2130969895
    };

    public static final int[] ARR_B7 = {
            2130968898, 2130969578, 2130969579, 2130969580, 2130969581
    };

    /**
     * ARR_C7 begins with 16842752, followed by one more smaller-band value and three larger-band
     * values.
     */
    public static final int[] ARR_C7 = {
            16842752, 16842970, 2130969504, 2130969507, 2130969816
    };

    /**
     * All three values of ARR_D7 also occur in ARR_y2, at indices 0, 6 and 7 there.
     */
    public static final int[] ARR_D7 = {
            16842964, 2130968665, 2130968666
    };

    /**
     * ARR_E7's only value, 16842948, is the first element of ARR_q1, ARR_r1, ARR_t1, ARR_e2 and
     * ARR_N4, and index 1 of ARR_f2.
     */
    public static final int[] ARR_E7 = {
            16842948
    };

    /**
     * ARR_F7 holds 16842994 at index 1, the same value that sits at index 0 of ARR_g and index 1
     * of ARR_G5.
     */
    public static final int[] ARR_F7 = {
            16842960, 16842994, 16842995
    };
}
