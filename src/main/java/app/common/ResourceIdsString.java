package app.common;

/**
 * Resource identifiers of one resource type.
 */
public abstract class ResourceIdsString {
    /**
     * Each value is 0x7f120000 (2131886080) plus the hex suffix, so 0x1d (29) gives 2131886109.
     * The type byte 0x12 sets these apart from every other class here. These fields are mutable
     * statics and not compile-time constants, so they cannot serve as switch labels.
     */
    public static int res7f12001d = 2131886109;
    /**
     * Consecutive fields are often more than 1 apart. Here the step is 2 because no field holds
     * 0x1e, so a neighbour plus one is not a safe guess.
     */
    public static int res7f12001f = 2131886111;
    public static int res7f120024 = 2131886116;
    public static int res7f120028 = 2131886120;
    public static int res7f120029 = 2131886121;
    public static int res7f12002a = 2131886122;
    public static int res7f12002d = 2131886125;
    public static int res7f12002e = 2131886126;
    public static int res7f12002f = 2131886127;
    public static int res7f12003e = 2131886142;
    public static int res7f12003f = 2131886143;
    public static int res7f120040 = 2131886144;
    public static int res7f120046 = 2131886150;
    public static int res7f120066 = 2131886182;
    public static int res7f120069 = 2131886185;
    public static int res7f12006b = 2131886187;
    public static int res7f12006c = 2131886188;
    public static int res7f12006e = 2131886190;
    public static int res7f12006f = 2131886191;
    public static int res7f120070 = 2131886192;
    public static int res7f120073 = 2131886195;
    public static int res7f120074 = 2131886196;
    public static int res7f120076 = 2131886198;
    public static int res7f120077 = 2131886199;
    public static int res7f120079 = 2131886201;
    public static int res7f12007a = 2131886202;
    public static int res7f12007d = 2131886205;
    public static int res7f120081 = 2131886209;
    public static int res7f120082 = 2131886210;
    public static int res7f120089 = 2131886217;
    public static int res7f12008c = 2131886220;
    public static int res7f120090 = 2131886224;
    public static int res7f120091 = 2131886225;
    public static int res7f120096 = 2131886230;
    public static int res7f120099 = 2131886233;
    public static int res7f12009b = 2131886235;
    public static int res7f12009c = 2131886236;
    public static int res7f12009d = 2131886237;
    public static int res7f1200a5 = 2131886245;
    public static int res7f1200a8 = 2131886248;
    public static int res7f1200ab = 2131886251;
    public static int res7f1200b0 = 2131886256;
    public static int res7f1200b1 = 2131886257;
    public static int res7f1200b4 = 2131886260;
    public static int res7f1200b5 = 2131886261;
    public static int res7f1200b6 = 2131886262;
    public static int res7f1200b7 = 2131886263;
    public static int res7f1200b8 = 2131886264;
    public static int res7f1200be = 2131886270;
    public static int res7f1200c0 = 2131886272;
    public static int res7f1200c5 = 2131886277;
    public static int res7f1200c8 = 2131886280;
    public static int res7f1200c9 = 2131886281;
    public static int res7f1200cd = 2131886285;
    public static int res7f1200d0 = 2131886288;
    public static int res7f1200d1 = 2131886289;
    public static int res7f1200d3 = 2131886291;
    public static int res7f1200d4 = 2131886292;
    public static int res7f1200e7 = 2131886311;
    public static int res7f1200e9 = 2131886313;
    /**
     * The suffix 0x100 is 256, giving 2131886336. It is still hex and still padded, so text order
     * of the names matches numeric order.
     */
    public static int res7f120100 = 2131886336;
    public static int res7f120103 = 2131886339;
    /**
     * The values jump from 0x103 to 0x142, that is from 2131886339 to 2131886402, a step of 63.
     */
    public static int res7f120142 = 2131886402;
    public static int res7f120143 = 2131886403;
    public static int res7f120148 = 2131886408;
    public static int res7f12014a = 2131886410;
    public static int res7f12014c = 2131886412;
    public static int res7f12014d = 2131886413;
    public static int res7f120150 = 2131886416;
    public static int res7f120151 = 2131886417;
    public static int res7f120153 = 2131886419;
    public static int res7f120155 = 2131886421;
    /**
     * The values jump from 0x155 to 0x163, a step of 14.
     */
    public static int res7f120163 = 2131886435;
    public static int res7f120164 = 2131886436;
    public static int res7f120165 = 2131886437;
    public static int res7f120167 = 2131886439;
    public static int res7f12016b = 2131886443;
    public static int res7f12016e = 2131886446;
    public static int res7f12016f = 2131886447;
    public static int res7f120170 = 2131886448;
    public static int res7f120171 = 2131886449;
    public static int res7f120176 = 2131886454;
    public static int res7f12017e = 2131886462;
    public static int res7f120180 = 2131886464;
    public static int res7f120183 = 2131886467;
    public static int res7f120184 = 2131886468;
    public static int res7f12018f = 2131886479;
    public static int res7f120191 = 2131886481;
    public static int res7f120196 = 2131886486;
    public static int res7f120197 = 2131886487;
    public static int res7f12019b = 2131886491;
    public static int res7f12019d = 2131886493;
    public static int res7f12019e = 2131886494;
    public static int res7f1201a0 = 2131886496;
    public static int res7f1201a1 = 2131886497;
    public static int res7f1201a2 = 2131886498;
    public static int res7f1201a3 = 2131886499;
    public static int res7f1201a5 = 2131886501;
    public static int res7f1201a6 = 2131886502;
    public static int res7f1201a8 = 2131886504;
    public static int res7f1201a9 = 2131886505;
    public static int res7f1201aa = 2131886506;
    public static int res7f1201ab = 2131886507;
    public static int res7f1201ad = 2131886509;
    public static int res7f1201ae = 2131886510;
    public static int res7f1201af = 2131886511;
    public static int res7f1201b3 = 2131886515;
    public static int res7f1201b7 = 2131886519;
    public static int res7f1201ba = 2131886522;
    public static int res7f1201bb = 2131886523;
    public static int res7f1201bc = 2131886524;
    /**
     * This is the largest value here: 0x1bd is 445, giving 2131886525.
     */
    public static int res7f1201bd = 2131886525;
}
