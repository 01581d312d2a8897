/*
 * Holds only compile-time constants: scalar int fields written in hexadecimal, followed by int
 * arrays of larger hexadecimal values, and no code here reads or writes them, so every use happens
 * in classes that import this one. The scalar fields share letter stems with trailing digits, and
 * many of them repeat the same value, so a value alone never identifies which name produced it.
 * Each array lists its entries in strictly ascending order with no repeat inside one array, while
 * many entries recur across several arrays.
 */
package app.resources;

/**
 * Resource attribute ids and attribute indexes.
 */
public final class ResourceIds {

    /**
     * Each scalar field is a static final int with a constant initializer, so the compiler copies
     * its value into every class that reads it; a changed value here reaches another class only
     * once that class is recompiled as well. idA holds 0x0b (11), the same value as idA2, idU and
     * idLi4.
     */
    public static final int idA = 0x0000000b;
    /**
     * The digit-0 fields climb by one from here (idA0 = 1) through idF0 (6), then restart at 0
     * with idH0 and again with idK0 and idO0, so equal digit-0 values occur under different
     * letters.
     */
    public static final int idA0 = 0x00000001;
    /**
     * Zero is the most repeated value in this class (idA1, idC2, idF2, idH0, idJ, idLb and many
     * more), so a zero cannot be traced back to one field by value.
     */
    public static final int idA1 = 0x00000000;
    public static final int idA2 = 0x0000000b;
    public static final int idA3 = 0x00000002;
    /**
     * idA4 is 0x1d (29), and the digit-4 fields from idA4 to idZ4 rise by exactly one per letter
     * with no gap, ending at 0x36 (54).
     */
    public static final int idA4 = 0x0000001d;
    public static final int idB = 0x0000000c;
    public static final int idB0 = 0x00000002;
    public static final int idB1 = 0x00000001;
    public static final int idB3 = 0x00000003;
    public static final int idB4 = 0x0000001e;
    public static final int idC = 0x0000000d;
    public static final int idC0 = 0x00000003;
    public static final int idC1 = 0x00000002;
    public static final int idC2 = 0x00000000;
    public static final int idC3 = 0x00000004;
    public static final int idC4 = 0x0000001f;
    public static final int idD = 0x0000000e;
    public static final int idD0 = 0x00000004;
    public static final int idD1 = 0x00000003;
    public static final int idD2 = 0x00000001;
    public static final int idD3 = 0x00000005;
    public static final int idD4 = 0x00000020;
    public static final int idE = 0x0000000f;
    public static final int idE0 = 0x00000005;
    public static final int idE1 = 0x00000004;
    public static final int idE3 = 0x00000006;
    public static final int idE4 = 0x00000021;
    public static final int idF = 0x00000010;
    public static final int idF0 = 0x00000006;
    public static final int idF1 = 0x00000005;
    public static final int idF2 = 0x00000000;
    public static final int idF3 = 0x00000007;
    public static final int idF4 = 0x00000022;
    public static final int idG1 = 0x00000006;
    public static final int idG2 = 0x00000001;
    public static final int idG4 = 0x00000023;
    /**
     * idH falls to 3 after idF at 0x10 (16) and equals idM. From idJ (0) the letter-only fields
     * count up again, reaching idZ at 0x10, so letter-only values repeat across the alphabet.
     */
    public static final int idH = 0x00000003;
    public static final int idH0 = 0x00000000;
    public static final int idH1 = 0x00000007;
    public static final int idH3 = 0x00000000;
    public static final int idH4 = 0x00000024;
    public static final int idI0 = 0x00000001;
    public static final int idI1 = 0x00000008;
    public static final int idI2 = 0x00000000;
    public static final int idI3 = 0x00000001;
    public static final int idI4 = 0x00000025;
    /**
     * idJ is 0 while idJ1 is 9; the digit-1 fields keep a separate count that runs on unbroken
     * from idA1 (0) through idQ1 (0x10 = 16).
     */
    public static final int idJ = 0x00000000;
    public static final int idJ1 = 0x00000009;
    public static final int idJ2 = 0x00000001;
    public static final int idJ3 = 0x00000002;
    public static final int idJ4 = 0x00000026;
    public static final int idK = 0x00000001;
    public static final int idK0 = 0x00000000;
    public static final int idK1 = 0x0000000a;
    public static final int idK3 = 0x00000003;
    public static final int idK4 = 0x00000027;
    public static final int idL = 0x00000002;
    public static final int idL0 = 0x00000001;
    public static final int idL1 = 0x0000000b;
    public static final int idL2 = 0x00000000;
    public static final int idL3 = 0x00000004;
    public static final int idL4 = 0x00000028;
    public static final int idM = 0x00000003;
    public static final int idM0 = 0x00000002;
    public static final int idM1 = 0x0000000c;
    public static final int idM2 = 0x00000001;
    public static final int idM3 = 0x00000005;
    public static final int idM4 = 0x00000029;
    public static final int idN = 0x00000004;
    public static final int idN1 = 0x0000000d;
    public static final int idN2 = 0x00000002;
    public static final int idN3 = 0x00000006;
    public static final int idN4 = 0x0000002a;
    public static final int idO = 0x00000005;
    public static final int idO0 = 0x00000000;
    public static final int idO1 = 0x0000000e;
    public static final int idO3 = 0x00000007;
    public static final int idO4 = 0x0000002b;
    public static final int idP = 0x00000006;
    public static final int idP0 = 0x00000001;
    public static final int idP1 = 0x0000000f;
    public static final int idP2 = 0x00000000;
    public static final int idP3 = 0x00000008;
    public static final int idP4 = 0x0000002c;
    public static final int idQ = 0x00000007;
    public static final int idQ0 = 0x00000002;
    public static final int idQ1 = 0x00000010;
    public static final int idQ2 = 0x00000001;
    public static final int idQ3 = 0x00000009;
    public static final int idQ4 = 0x0000002d;
    public static final int idR = 0x00000008;
    public static final int idR0 = 0x00000003;
    /**
     * idR1 is 0x13 (19) while idQ1 just before it is 0x10 (16), so 17 and 18 are absent from the
     * digit-1 run. That run ends at idS1 (20), and the next digit-1 field, idU1, starts over from
     * 0.
     */
    public static final int idR1 = 0x00000013;
    public static final int idR2 = 0x00000002;
    public static final int idR3 = 0x0000000a;
    public static final int idR4 = 0x0000002e;
    public static final int idS = 0x00000009;
    public static final int idS0 = 0x00000004;
    public static final int idS1 = 0x00000014;
    public static final int idS3 = 0x0000000c;
    public static final int idS4 = 0x0000002f;
    public static final int idT = 0x0000000a;
    public static final int idT0 = 0x00000005;
    public static final int idT2 = 0x00000000;
    public static final int idT3 = 0x0000000e;
    public static final int idT4 = 0x00000030;
    public static final int idU = 0x0000000b;
    public static final int idU0 = 0x00000006;
    /**
     * idU1 restarts the digit-1 count at 0, giving the same values as idA1 onward, so idU1 and
     * idA1 are equal and so are idV1 and idB1.
     */
    public static final int idU1 = 0x00000000;
    public static final int idU2 = 0x00000001;
    public static final int idU4 = 0x00000031;
    public static final int idV = 0x0000000c;
    public static final int idV0 = 0x00000007;
    public static final int idV1 = 0x00000001;
    public static final int idV2 = 0x00000002;
    public static final int idV3 = 0x00000000;
    public static final int idV4 = 0x00000032;
    public static final int idW = 0x0000000d;
    public static final int idW0 = 0x00000008;
    public static final int idW1 = 0x00000002;
    public static final int idW4 = 0x00000033;
    public static final int idX = 0x0000000e;
    public static final int idX0 = 0x00000009;
    public static final int idX2 = 0x00000000;
    public static final int idX3 = 0x00000000;
    public static final int idX4 = 0x00000034;
    public static final int idY = 0x0000000f;
    public static final int idY0 = 0x0000000a;
    public static final int idY1 = 0x00000001;
    public static final int idY2 = 0x00000001;
    public static final int idY3 = 0x00000001;
    public static final int idY4 = 0x00000035;
    public static final int idZ = 0x00000010;
    public static final int idZ0 = 0x0000000b;
    public static final int idZ1 = 0x00000002;
    public static final int idZ2 = 0x00000002;
    public static final int idZ3 = 0x00000002;
    public static final int idZ4 = 0x00000036;
    /**
     * The names from here add L before the letter. Within idLa through idLh the digit-3 and
     * digit-4 values match pairwise: idLa3 and idLa4 are both 3, idLb3 and idLb4 both 4, up to
     * idLh3 and idLh4 both 0x0a (10).
     */
    public static final int idLa0 = 0x00000011;
    public static final int idLa1 = 0x0000000c;
    public static final int idLa2 = 0x00000003;
    public static final int idLa3 = 0x00000003;
    public static final int idLa4 = 0x00000003;
    /**
     * idLa5 is 0x39 (57); the digit-5 run climbs by one through idLh5 at 0x40 (64), and the last
     * digit-4 run ended at idZ4 (54), so 55 and 56 appear in neither run.
     */
    public static final int idLa5 = 0x00000039;
    public static final int idLb = 0x00000000;
    public static final int idLb0 = 0x00000012;
    public static final int idLb1 = 0x0000000d;
    public static final int idLb2 = 0x00000004;
    public static final int idLb3 = 0x00000004;
    public static final int idLb4 = 0x00000004;
    public static final int idLb5 = 0x0000003a;
    public static final int idLc = 0x00000001;
    public static final int idLc0 = 0x00000013;
    public static final int idLc1 = 0x0000000e;
    public static final int idLc2 = 0x00000006;
    public static final int idLc3 = 0x00000005;
    public static final int idLc4 = 0x00000005;
    public static final int idLc5 = 0x0000003b;
    public static final int idLd = 0x00000002;
    public static final int idLd0 = 0x00000014;
    public static final int idLd1 = 0x0000000f;
    public static final int idLd2 = 0x00000007;
    public static final int idLd3 = 0x00000006;
    public static final int idLd4 = 0x00000006;
    public static final int idLd5 = 0x0000003c;
    public static final int idLe = 0x00000003;
    public static final int idLe0 = 0x00000015;
    public static final int idLe1 = 0x00000010;
    public static final int idLe2 = 0x00000008;
    public static final int idLe3 = 0x00000007;
    public static final int idLe4 = 0x00000007;
    public static final int idLe5 = 0x0000003d;
    public static final int idLf = 0x00000004;
    public static final int idLf0 = 0x00000016;
    public static final int idLf1 = 0x00000011;
    public static final int idLf2 = 0x00000009;
    public static final int idLf3 = 0x00000008;
    public static final int idLf4 = 0x00000008;
    public static final int idLf5 = 0x0000003e;
    public static final int idLg = 0x00000005;
    public static final int idLg0 = 0x00000017;
    public static final int idLg1 = 0x00000012;
    public static final int idLg3 = 0x00000009;
    public static final int idLg4 = 0x00000009;
    public static final int idLg5 = 0x0000003f;
    public static final int idLh = 0x00000006;
    /**
     * idLh0 is 0x18 (24), continuing the digit-0 run that began at idLa0 with 0x11 (17); from
     * idLa0 to idLu0 each step adds one.
     */
    public static final int idLh0 = 0x00000018;
    public static final int idLh1 = 0x00000013;
    public static final int idLh2 = 0x00000000;
    public static final int idLh3 = 0x0000000a;
    public static final int idLh4 = 0x0000000a;
    public static final int idLh5 = 0x00000040;
    public static final int idLi = 0x00000007;
    public static final int idLi0 = 0x00000019;
    public static final int idLi2 = 0x00000001;
    public static final int idLi4 = 0x0000000b;
    public static final int idLj0 = 0x0000001a;
    public static final int idLj1 = 0x00000000;
    public static final int idLj2 = 0x00000002;
    public static final int idLj3 = 0x00000000;
    /**
     * idLj4 is 0x0c (12), one past idLi4; together the digit-4 fields from idLa4 (3) to idLz4
     * (0x1c = 28) form one unbroken ascending run.
     */
    public static final int idLj4 = 0x0000000c;
    /**
     * idLj5 restarts the digit-5 count at 0 after idLh5 reached 64; idLk5 and idLl5 follow with 1
     * and 2.
     */
    public static final int idLj5 = 0x00000000;
    public static final int idLk = 0x00000000;
    public static final int idLk0 = 0x0000001b;
    public static final int idLk1 = 0x00000001;
    public static final int idLk2 = 0x00000003;
    public static final int idLk4 = 0x0000000d;
    public static final int idLk5 = 0x00000001;
    public static final int idLl = 0x00000001;
    public static final int idLl0 = 0x0000001c;
    public static final int idLl2 = 0x00000004;
    public static final int idLl3 = 0x00000000;
    public static final int idLl4 = 0x0000000e;
    public static final int idLl5 = 0x00000002;
    public static final int idLm0 = 0x0000001d;
    public static final int idLm1 = 0x00000000;
    public static final int idLm2 = 0x00000005;
    public static final int idLm4 = 0x0000000f;
    public static final int idLn = 0x00000000;
    public static final int idLn0 = 0x0000001e;
    public static final int idLn1 = 0x00000001;
    public static final int idLn2 = 0x00000006;
    public static final int idLn3 = 0x00000000;
    public static final int idLn4 = 0x00000010;
    public static final int idLo0 = 0x0000001f;
    public static final int idLo2 = 0x00000007;
    public static final int idLo3 = 0x00000001;
    public static final int idLo4 = 0x00000011;
    public static final int idLp = 0x00000000;
    public static final int idLp0 = 0x00000020;
    public static final int idLp1 = 0x00000000;
    public static final int idLp2 = 0x00000008;
    public static final int idLp3 = 0x00000002;
    public static final int idLp4 = 0x00000012;
    public static final int idLq = 0x00000001;
    public static final int idLq0 = 0x00000021;
    public static final int idLq2 = 0x00000009;
    public static final int idLq3 = 0x00000003;
    public static final int idLq4 = 0x00000013;
    public static final int idLr = 0x00000002;
    public static final int idLr0 = 0x00000022;
    public static final int idLr1 = 0x00000000;
    public static final int idLr3 = 0x00000004;
    public static final int idLr4 = 0x00000014;
    public static final int idLs = 0x00000003;
    public static final int idLs0 = 0x00000023;
    public static final int idLs1 = 0x00000001;
    public static final int idLs2 = 0x00000000;
    public static final int idLs3 = 0x00000005;
    public static final int idLs4 = 0x00000015;
    public static final int idLt = 0x00000004;
    public static final int idLt0 = 0x00000024;
    public static final int idLt2 = 0x00000001;
    public static final int idLt3 = 0x00000006;
    public static final int idLt4 = 0x00000016;
    public static final int idLu = 0x00000005;
    public static final int idLu0 = 0x00000025;
    public static final int idLu1 = 0x00000000;
    public static final int idLu2 = 0x00000002;
    public static final int idLu3 = 0x00000007;
    public static final int idLu4 = 0x00000017;
    public static final int idLv = 0x00000006;
    /**
     * idLv0 is 0x27 (39), while idLu0 just before it is 0x25 (37), so 38 is the one value skipped
     * in the digit-0 run that climbs from idLa0; the run ends at idLx0 (0x29 = 41) and idLz0 drops
     * back to 0.
     */
    public static final int idLv0 = 0x00000027;
    public static final int idLv1 = 0x00000001;
    public static final int idLv2 = 0x00000003;
    public static final int idLv3 = 0x00000008;
    public static final int idLv4 = 0x00000018;
    public static final int idLw = 0x00000007;
    public static final int idLw0 = 0x00000028;
    public static final int idLw1 = 0x00000002;
    public static final int idLw2 = 0x00000004;
    public static final int idLw3 = 0x00000009;
    public static final int idLw4 = 0x00000019;
    public static final int idLx = 0x00000008;
    public static final int idLx0 = 0x00000029;
    public static final int idLx2 = 0x00000005;
    public static final int idLx4 = 0x0000001a;
    public static final int idLy = 0x00000009;
    public static final int idLy1 = 0x00000000;
    public static final int idLy2 = 0x00000006;
    public static final int idLy3 = 0x00000000;
    public static final int idLy4 = 0x0000001b;
    public static final int idLz = 0x0000000a;
    public static final int idLz0 = 0x00000000;
    public static final int idLz2 = 0x0000000a;
    public static final int idLz3 = 0x00000001;
    /**
     * idLz4 closes the digit-4 run at 0x1c (28), so the highest value held by any scalar field in
     * the class remains idLh5 at 64.
     */
    public static final int idLz4 = 0x0000001c;
    /**
     * Eight entries, ascending. In this array and every other one, entries whose upper 16 bits are
     * 0x0101 come before those whose upper 16 bits are 0x7f04; that follows from the ascending
     * order, since every 0x0101xxxx value is smaller than every 0x7f04xxxx value.
     */
    public static final int[] idsLa = { 0x010100d4, 0x0101048f, 0x01010540, 0x7f040176, 0x7f04018f, 0x7f04026b, 0x7f04026c, 0x7f04037d };
    /**
     * Two consecutive values, 0x7f040268 and 0x7f040269, so positions 0 and 1 differ only in the
     * lowest bit.
     */
    public static final int[] idsLj = { 0x7f040268, 0x7f040269 };
    /**
     * A single entry, so the only valid position is 0; reading any other position throws
     * ArrayIndexOutOfBoundsException.
     */
    public static final int[] idsLm = { 0x7f040206 };
    /**
     * Eighteen entries, valid positions 0 to 17. Its last two entries, 0x7f04034a and 0x7f04034d,
     * also appear side by side in idsI, idsLz1, idsLr2, idsH2 and idsW3.
     */
    public static final int[] idsLo = { 0x0101011f, 0x01010440, 0x7f04004d, 0x7f040058, 0x7f040059, 0x7f04005a, 0x7f04005b, 0x7f04005c, 0x7f04005e, 0x7f04005f, 0x7f040060, 0x7f0401cd, 0x7f0402ed, 0x7f0402ef, 0x7f0402f0, 0x7f0402f3, 0x7f04034a, 0x7f04034d };
    /**
     * Thirteen entries; the run 0x7f040084 to 0x7f04008a skips 0x7f040087, which appears instead
     * in idsLr2.
     */
    public static final int[] idsG = { 0x0101013f, 0x01010140, 0x7f040084, 0x7f040085, 0x7f040086, 0x7f040088, 0x7f040089, 0x7f04008a, 0x7f0400fd, 0x7f0400fe, 0x7f040100, 0x7f040101, 0x7f040103 };
    /**
     * Forty-two entries, valid positions 0 to 41: seven 0x0101 values, then thirty-five 0x7f04
     * values. Its first entry, 0x01010034, is also the first entry of idsO2 and idsLi5.
     */
    public static final int[] idsI = { 0x01010034, 0x01010095, 0x01010098, 0x010100ab, 0x0101011f, 0x0101014f, 0x010101e5, 0x7f04009b, 0x7f04009c, 0x7f04009f, 0x7f0400a0, 0x7f0400a2, 0x7f0400a3, 0x7f0400a4, 0x7f0400a6, 0x7f0400a7, 0x7f0400a8, 0x7f0400a9, 0x7f0400aa, 0x7f0400ab, 0x7f0400ac, 0x7f0400b1, 0x7f0400b2, 0x7f0400b3, 0x7f0400b5, 0x7f0400c8, 0x7f0400c9, 0x7f0400ca, 0x7f0400cb, 0x7f0400cc, 0x7f0400cd, 0x7f0400ce, 0x7f040184, 0x7f0401d8, 0x7f0401e4, 0x7f0401e9, 0x7f040334, 0x7f04034a, 0x7f04034d, 0x7f040355, 0x7f0403d5, 0x7f0403de };
    /**
     * Seven entries; 0x7f040347 and 0x7f04035e here also form the last two entries of idsT1.
     */
    public static final int[] idsLy0 = { 0x7f04009a, 0x7f0400ad, 0x7f0400ae, 0x7f0400af, 0x7f040347, 0x7f04035c, 0x7f04035e };
    public static final int[] idsG0 = { 0x7f0400c4, 0x7f0400c7 };
    /**
     * Its middle entry, 0x7f040299, is the sole entry of idsLi3.
     */
    public static final int[] idsJ0 = { 0x7f0400c5, 0x7f040299, 0x7f040348 };
    /**
     * Twenty entries, positions 0 to 19, with a dense run from 0x7f040191 to 0x7f040197 at
     * positions 3 to 9.
     */
    public static final int[] idsN0 = { 0x7f0400d3, 0x7f0400d4, 0x7f040104, 0x7f040191, 0x7f040192, 0x7f040193, 0x7f040194, 0x7f040195, 0x7f040196, 0x7f040197, 0x7f04019a, 0x7f0401c8, 0x7f0402a4, 0x7f04033b, 0x7f04033d, 0x7f04037e, 0x7f0403f7, 0x7f0403f9, 0x7f0403fa, 0x7f040404 };
    public static final int[] idsLi1 = { 0x7f04022a, 0x7f04022b };
    public static final int[] idsLl1 = { 0x7f040056, 0x7f040057 };
    /**
     * Holds only 0x7f040056, the first entry of idsLl1; the two are separate array objects, so
     * they share a value, not storage.
     */
    public static final int[] idsLo1 = { 0x7f040056 };
    public static final int[] idsLq1 = { 0x7f040214, 0x7f04026f };
    public static final int[] idsLt1 = { 0x01010109, 0x01010200, 0x7f0401c9 };
    public static final int[] idsLx1 = { 0x01010220 };
    /**
     * Twenty-one entries, positions 0 to 20; the four values 0x010101b7 to 0x010101ba at positions
     * 1 to 4 also open idsLg2.
     */
    public static final int[] idsLz1 = { 0x010100d4, 0x010101b7, 0x010101b8, 0x010101b9, 0x010101ba, 0x010101e5, 0x7f04004d, 0x7f04004e, 0x7f04010d, 0x7f040176, 0x7f0401e3, 0x7f0401e5, 0x7f0401e6, 0x7f0401e7, 0x7f0401ea, 0x7f0401eb, 0x7f040334, 0x7f04034a, 0x7f04034d, 0x7f04037f, 0x7f040380 };
    public static final int[] idsT1 = { 0x7f040099, 0x7f040347, 0x7f04035e };
    public static final int[] idsX1 = { 0x0101020d, 0x7f040146, 0x7f040147, 0x7f040148, 0x7f040149, 0x7f0402de, 0x7f040326, 0x7f040441, 0x7f040442, 0x7f040443 };
    public static final int[] idsLg2 = { 0x010101b7, 0x010101b8, 0x010101b9, 0x010101ba, 0x7f040204, 0x7f04020d, 0x7f04020e, 0x7f040215, 0x7f040216, 0x7f04021a };
    public static final int[] idsLr2 = { 0x010101e5, 0x7f040087, 0x7f04009b, 0x7f04009d, 0x7f04009e, 0x7f04009f, 0x7f040334, 0x7f04034a, 0x7f04034d, 0x7f040379, 0x7f04037f, 0x7f040380 };
    /**
     * idsB2 and the next field hold the same two values in the same order but are distinct
     * objects, so == between them is false while Arrays.equals is true.
     */
    public static final int[] idsB2 = { 0x7f040082, 0x7f040424 };
    public static final int[] idsE2 = { 0x7f040082, 0x7f040424 };
    public static final int[] idsH2 = { 0x7f04034a, 0x7f04034d };
    /**
     * idsK2 and idsO2 share their last two entries, 0x0101057f and 0x7f04026e, and differ only at
     * position 0.
     */
    public static final int[] idsK2 = { 0x010104b6, 0x0101057f, 0x7f04026e };
    public static final int[] idsO2 = { 0x01010034, 0x0101057f, 0x7f04026e };
    public static final int[] idsS2 = { 0x7f0402d7, 0x7f040384, 0x7f0403f8 };
    public static final int[] idsW2 = { 0x7f04004d, 0x7f040176, 0x7f040203, 0x7f040208, 0x7f040209, 0x7f04020c, 0x7f040218, 0x7f040219, 0x7f04021a, 0x7f040221, 0x7f0402a8 };
    public static final int[] idsLi3 = { 0x7f040299 };
    public static final int[] idsLk3 = { 0x7f04005d };
    /**
     * Ten entries spanning 0x7f040108 to 0x7f040112 with only 0x7f04010d left out; that value
     * appears in idsLz1.
     */
    public static final int[] idsLm3 = { 0x7f040108, 0x7f040109, 0x7f04010a, 0x7f04010b, 0x7f04010c, 0x7f04010e, 0x7f04010f, 0x7f040110, 0x7f040111, 0x7f040112 };
    public static final int[] idsLx3 = { 0x0101011f, 0x7f040024, 0x7f040035, 0x7f04004a, 0x7f04004d, 0x7f04004e, 0x7f040176, 0x7f04029f };
    /**
     * Sixteen entries: twelve 0x0101 values at positions 0 to 11, then four 0x7f04 values at
     * positions 12 to 15.
     */
    public static final int[] idsG3 = { 0x01010095, 0x01010096, 0x01010097, 0x01010098, 0x0101009a, 0x0101009b, 0x01010161, 0x01010162, 0x01010163, 0x01010164, 0x010103ac, 0x01010585, 0x7f0401bd, 0x7f0401c6, 0x7f0403b7, 0x7f0403d9 };
    public static final int[] idsU3 = { 0x7f0403d7 };
    /**
     * The largest array, with sixty-five entries at positions 0 to 64: five 0x0101 values, then
     * sixty 0x7f04 values grouped in consecutive runs such as 0x7f04006a to 0x7f040074 (eleven
     * values).
     */
    public static final int[] idsW3 = { 0x0101000e, 0x0101009a, 0x0101011f, 0x0101013f, 0x01010150, 0x7f04006a, 0x7f04006b, 0x7f04006c, 0x7f04006d, 0x7f04006e, 0x7f04006f, 0x7f040070, 0x7f040071, 0x7f040072, 0x7f040073, 0x7f040074, 0x7f040113, 0x7f040114, 0x7f040115, 0x7f040116, 0x7f040117, 0x7f040118, 0x7f04017c, 0x7f04017d, 0x7f04017e, 0x7f04017f, 0x7f040180, 0x7f040181, 0x7f040187, 0x7f040188, 0x7f040189, 0x7f04018a, 0x7f04018b, 0x7f04018c, 0x7f04018d, 0x7f040190, 0x7f0401d3, 0x7f0401d4, 0x7f0401d5, 0x7f0401d6, 0x7f0401db, 0x7f0401dc, 0x7f0401dd, 0x7f0401de, 0x7f0402f7, 0x7f0402f8, 0x7f0402f9, 0x7f0402fa, 0x7f0402fb, 0x7f040301, 0x7f040302, 0x7f040303, 0x7f040318, 0x7f040319, 0x7f04031a, 0x7f04034a, 0x7f04034d, 0x7f040371, 0x7f040372, 0x7f040373, 0x7f040374, 0x7f040375, 0x7f040388, 0x7f040389, 0x7f04038a };
    /**
     * Three entries; the first, 0x01010034, also opens idsI and idsO2, and the other two are
     * consecutive values.
     */
    public static final int[] idsLi5 = { 0x01010034, 0x7f040182, 0x7f040183 };
}
