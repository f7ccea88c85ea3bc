package de.brirovio.unrar.unpack.decode;

public interface ICompress {

    public static final String CLASS_TITLE = "Compress";

    public static final int MAXWINSIZE = 0x400000;

    public static final int MAXWINMASK = (MAXWINSIZE - 1);

    public static final int RC = 28;
    // Decode compressed bit fields to alphabet numbers.
    public static final int BC = 20;
    public static final int MC20 = 257;
    // Distance codes.
    public static final int DC = 60;
    public static final int LDC = 17;
    public static final int RC20 = 28;
    public static final int LOW_DIST_REP_COUNT = 16;
    public static final int BC20 = 19;
    // Main compressing code. Match length or literal.
    public static final int NC20 = 298;
    // Distance codes.
    public static final int DC20 = 48;
    // Main compressing code. Match length or literal.
    public static final int NC = 299;

    public static final int HUFF_TABLE_SIZE = NC + DC + RC + LDC;

    public static final int CODEBUFSIZE = 0x4000;


    public static final String VER = "";

}
