package app.common;

/**
 * Resource identifiers of one resource type.
 */
public abstract class ResourceIdsLayout {
    /**
     * Each value is 0x7f0c0000 (2131492864) plus the hex suffix of the name, so 0x1c (28) gives
     * 2131492892. The type byte 0x0c differs from every other class in this package, so no layout
     * value can equal an id held by another class. Like the others, these fields are mutable and
     * not compile-time constants.
     */
    public static int res7f0c001c = 2131492892;
    public static int res7f0c001d = 2131492893;
    public static int res7f0c001e = 2131492894;
    public static int res7f0c001f = 2131492895;
    public static int res7f0c0020 = 2131492896;
    public static int res7f0c0021 = 2131492897;
    public static int res7f0c0022 = 2131492898;
    public static int res7f0c0023 = 2131492899;
    public static int res7f0c0024 = 2131492900;
    public static int res7f0c0025 = 2131492901;
    public static int res7f0c0026 = 2131492902;
    public static int res7f0c0027 = 2131492903;
    public static int res7f0c0028 = 2131492904;
    public static int res7f0c0029 = 2131492905;
    public static int res7f0c002a = 2131492906;
    public static int res7f0c002b = 2131492907;
    public static int res7f0c002c = 2131492908;
    public static int res7f0c002d = 2131492909;
    public static int res7f0c002e = 2131492910;
    public static int res7f0c002f = 2131492911;
    public static int res7f0c0030 = 2131492912;
    public static int res7f0c0031 = 2131492913;
    public static int res7f0c0032 = 2131492914;
    public static int res7f0c0033 = 2131492915;
    public static int res7f0c0034 = 2131492916;
    public static int res7f0c0035 = 2131492917;
    public static int res7f0c0036 = 2131492918;
    public static int res7f0c0037 = 2131492919;
    public static int res7f0c0038 = 2131492920;
    public static int res7f0c0039 = 2131492921;
    public static int res7f0c003a = 2131492922;
    public static int res7f0c003b = 2131492923;
    public static int res7f0c003c = 2131492924;
    public static int res7f0c003d = 2131492925;
    public static int res7f0c003e = 2131492926;
    public static int res7f0c003f = 2131492927;
    public static int res7f0c0040 = 2131492928;
    public static int res7f0c0041 = 2131492929;
    public static int res7f0c0042 = 2131492930;
    public static int res7f0c0043 = 2131492931;
    public static int res7f0c0044 = 2131492932;
    public static int res7f0c0045 = 2131492933;
    public static int res7f0c0046 = 2131492934;
    public static int res7f0c0047 = 2131492935;
    /**
     * No field holds 0x48. This value is 2 above the one before it.
     */
    public static int res7f0c0049 = 2131492937;
    public static int res7f0c004a = 2131492938;
    /**
     * The values jump from 0x4a to 0x65, a step of 27.
     */
    public static int res7f0c0065 = 2131492965;
    public static int res7f0c0066 = 2131492966;
    public static int res7f0c0067 = 2131492967;
    public static int res7f0c0068 = 2131492968;
    public static int res7f0c0069 = 2131492969;
    public static int res7f0c006a = 2131492970;
    public static int res7f0c006b = 2131492971;
    public static int res7f0c0070 = 2131492976;
    public static int res7f0c0071 = 2131492977;
    public static int res7f0c0072 = 2131492978;
    public static int res7f0c0073 = 2131492979;
    public static int res7f0c0074 = 2131492980;
    public static int res7f0c0075 = 2131492981;
    public static int res7f0c0077 = 2131492983;
    public static int res7f0c0078 = 2131492984;
    public static int res7f0c0079 = 2131492985;
    /**
     * 0xb0 is 176, which gives 2131493040. The next field follows a gap of 21.
     */
    public static int res7f0c00b0 = 2131493040;
    public static int res7f0c00c5 = 2131493061;
    public static int res7f0c00c6 = 2131493062;
    public static int res7f0c00c7 = 2131493063;
    public static int res7f0c00c8 = 2131493064;
    public static int res7f0c00c9 = 2131493065;
    public static int res7f0c00ca = 2131493066;
    public static int res7f0c00cb = 2131493067;
    public static int res7f0c00cc = 2131493068;
    public static int res7f0c00cd = 2131493069;
    public static int res7f0c00d1 = 2131493073;
    public static int res7f0c00d2 = 2131493074;
    public static int res7f0c00d3 = 2131493075;
    public static int res7f0c00d4 = 2131493076;
    public static int res7f0c00d5 = 2131493077;
}
