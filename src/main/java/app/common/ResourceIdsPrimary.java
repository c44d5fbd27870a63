package app.common;

/**
 * Resource identifiers of one resource type.
 */
public abstract class ResourceIdsPrimary {
    /**
     * Each value is 0x7f090000 plus the hex suffix of the field's name. Here 0x7f090000 is
     * 2131296256, and 0x4c adds 76, giving 2131296332. Nothing checks that a name and its value
     * agree, so an edited or added field must keep the two in step.
     */
    public static int res7f09004c = 2131296332;
    /**
     * Values rise with the names but skip many numbers: no field holds 0x4d through 0x59. An id
     * therefore cannot be found by adding an offset to a neighbouring field.
     */
    public static int res7f09005a = 2131296346;
    public static int res7f09007a = 2131296378;
    public static int res7f09007b = 2131296379;
    public static int res7f09007c = 2131296380;
    public static int res7f09007d = 2131296381;
    public static int res7f09007e = 2131296382;
    public static int res7f09007f = 2131296383;
    public static int res7f090080 = 2131296384;
    public static int res7f090081 = 2131296385;
    public static int res7f090082 = 2131296386;
    public static int res7f090083 = 2131296387;
    public static int res7f090084 = 2131296388;
    public static int res7f090085 = 2131296389;
    public static int res7f090086 = 2131296390;
    public static int res7f090087 = 2131296391;
    /**
     * No field holds 0x88. The run that starts at 0x7a breaks before this line, so 2131296392 is
     * not a value in this class.
     */
    public static int res7f090089 = 2131296393;
    public static int res7f09008a = 2131296394;
    public static int res7f09008b = 2131296395;
    public static int res7f09008c = 2131296396;
    public static int res7f09008d = 2131296397;
    public static int res7f09008e = 2131296398;
    public static int res7f09008f = 2131296399;
    public static int res7f090090 = 2131296400;
    public static int res7f090091 = 2131296401;
    public static int res7f090092 = 2131296402;
    public static int res7f090093 = 2131296403;
    public static int res7f090094 = 2131296404;
    public static int res7f090095 = 2131296405;
    public static int res7f090096 = 2131296406;
    public static int res7f090097 = 2131296407;
    public static int res7f090098 = 2131296408;
    public static int res7f090099 = 2131296409;
    /**
     * No field holds 0x9a, so this value is 2 above the one before it, not 1.
     */
    public static int res7f09009b = 2131296411;
    public static int res7f09009c = 2131296412;
    public static int res7f09009d = 2131296413;
    public static int res7f09009e = 2131296414;
    public static int res7f09009f = 2131296415;
    /**
     * No field holds 0xa0. The gap means that counting fields does not give the entry number.
     */
    public static int res7f0900a1 = 2131296417;
    public static int res7f0900a2 = 2131296418;
    public static int res7f0900a3 = 2131296419;
    public static int res7f0900a4 = 2131296420;
    public static int res7f0900a5 = 2131296421;
    public static int res7f0900a6 = 2131296422;
    public static int res7f0900a7 = 2131296423;
    public static int res7f0900a8 = 2131296424;
    public static int res7f0900a9 = 2131296425;
    public static int res7f0900aa = 2131296426;
    public static int res7f0900ab = 2131296427;
    public static int res7f0900ac = 2131296428;
    public static int res7f0900ad = 2131296429;
    public static int res7f0900ae = 2131296430;
    public static int res7f0900af = 2131296431;
    public static int res7f0900b0 = 2131296432;
    public static int res7f0900b1 = 2131296433;
    public static int res7f0900b2 = 2131296434;
    public static int res7f0900b3 = 2131296435;
    public static int res7f0900b4 = 2131296436;
    public static int res7f0900b5 = 2131296437;
    public static int res7f0900b6 = 2131296438;
    public static int res7f0900b7 = 2131296439;
    public static int res7f0900b8 = 2131296440;
    public static int res7f0900b9 = 2131296441;
    public static int res7f0900ba = 2131296442;
    public static int res7f0900bb = 2131296443;
    public static int res7f0900bc = 2131296444;
    public static int res7f0900bd = 2131296445;
    public static int res7f0900be = 2131296446;
    public static int res7f0900bf = 2131296447;
    public static int res7f0900c0 = 2131296448;
    public static int res7f0900c1 = 2131296449;
    public static int res7f0900c2 = 2131296450;
    public static int res7f0900c3 = 2131296451;
    public static int res7f0900c4 = 2131296452;
    public static int res7f0900c5 = 2131296453;
    public static int res7f0900c6 = 2131296454;
    public static int res7f0900c7 = 2131296455;
    public static int res7f0900c8 = 2131296456;
    public static int res7f0900c9 = 2131296457;
    /**
     * The values jump from 0xc9 to 0xd6, that is from 2131296457 to 2131296470, a step of 13.
     */
    public static int res7f0900d6 = 2131296470;
    public static int res7f0900d7 = 2131296471;
    public static int res7f0900e2 = 2131296482;
    public static int res7f0900e4 = 2131296484;
    public static int res7f0900e5 = 2131296485;
    public static int res7f0900e7 = 2131296487;
    public static int res7f0900f6 = 2131296502;
    public static int res7f0900f8 = 2131296504;
    /**
     * The suffix is hex even with three significant digits. 0x12c is 300, so the value is
     * 2131296256 + 300 = 2131296556, not 2131296256 + 12c read as decimal.
     */
    public static int res7f09012c = 2131296556;
    public static int res7f090134 = 2131296564;
    public static int res7f090135 = 2131296565;
    public static int res7f090136 = 2131296566;
    public static int res7f090137 = 2131296567;
    public static int res7f090138 = 2131296568;
    public static int res7f090139 = 2131296569;
    public static int res7f09013a = 2131296570;
    public static int res7f09013b = 2131296571;
    public static int res7f09013c = 2131296572;
    public static int res7f09013d = 2131296573;
    public static int res7f09013e = 2131296574;
    public static int res7f09013f = 2131296575;
    public static int res7f090140 = 2131296576;
    public static int res7f090141 = 2131296577;
    public static int res7f090142 = 2131296578;
    public static int res7f090143 = 2131296579;
    public static int res7f090144 = 2131296580;
    public static int res7f090145 = 2131296581;
    public static int res7f090146 = 2131296582;
    public static int res7f090147 = 2131296583;
    public static int res7f090148 = 2131296584;
    public static int res7f090149 = 2131296585;
    public static int res7f09014a = 2131296586;
    public static int res7f09014b = 2131296587;
    public static int res7f09014c = 2131296588;
    public static int res7f09014d = 2131296589;
    public static int res7f09014e = 2131296590;
    /**
     * 0x17d is 381, which gives 2131296637. The step from the previous field is 81.
     */
    public static int res7f09017d = 2131296637;
    public static int res7f09017e = 2131296638;
    public static int res7f09017f = 2131296639;
    public static int res7f090181 = 2131296641;
    public static int res7f090184 = 2131296644;
    public static int res7f090194 = 2131296660;
    public static int res7f090195 = 2131296661;
    public static int res7f090196 = 2131296662;
    public static int res7f090197 = 2131296663;
    public static int res7f090198 = 2131296664;
    public static int res7f090199 = 2131296665;
    public static int res7f09019a = 2131296666;
    public static int res7f09019b = 2131296667;
    public static int res7f09019e = 2131296670;
    public static int res7f09019f = 2131296671;
    public static int res7f0901a0 = 2131296672;
    public static int res7f0901a2 = 2131296674;
    public static int res7f0901a3 = 2131296675;
    public static int res7f0901a4 = 2131296676;
    public static int res7f0901a5 = 2131296677;
    public static int res7f0901a6 = 2131296678;
    public static int res7f0901a8 = 2131296680;
    public static int res7f0901a9 = 2131296681;
    public static int res7f0901aa = 2131296682;
    public static int res7f0901ab = 2131296683;
    public static int res7f0901ac = 2131296684;
    public static int res7f0901b0 = 2131296688;
    public static int res7f0901b1 = 2131296689;
    public static int res7f0901b2 = 2131296690;
    public static int res7f0901b3 = 2131296691;
    public static int res7f0901b4 = 2131296692;
    public static int res7f0901b8 = 2131296696;
    public static int res7f0901ba = 2131296698;
    public static int res7f0901bb = 2131296699;
    public static int res7f0901bd = 2131296701;
    public static int res7f0901be = 2131296702;
    public static int res7f0901bf = 2131296703;
    public static int res7f0901c1 = 2131296705;
    public static int res7f0901c2 = 2131296706;
    public static int res7f0901c4 = 2131296708;
    public static int res7f0901c6 = 2131296710;
    public static int res7f0901c7 = 2131296711;
    public static int res7f0901c8 = 2131296712;
    public static int res7f0901d0 = 2131296720;
    public static int res7f0901d2 = 2131296722;
    public static int res7f0901d5 = 2131296725;
    public static int res7f0901d7 = 2131296727;
    public static int res7f0901d8 = 2131296728;
    public static int res7f0901d9 = 2131296729;
    public static int res7f0901dc = 2131296732;
    public static int res7f0901f8 = 2131296760;
    public static int res7f0901f9 = 2131296761;
    public static int res7f0901fa = 2131296762;
    public static int res7f0901fd = 2131296765;
    public static int res7f0901fe = 2131296766;
    public static int res7f0901ff = 2131296767;
    public static int res7f090200 = 2131296768;
    public static int res7f090201 = 2131296769;
    public static int res7f090202 = 2131296770;
    public static int res7f090203 = 2131296771;
    public static int res7f090204 = 2131296772;
    public static int res7f090206 = 2131296774;
    public static int res7f090207 = 2131296775;
    public static int res7f090208 = 2131296776;
    public static int res7f090209 = 2131296777;
    public static int res7f09020a = 2131296778;
    public static int res7f09020b = 2131296779;
    public static int res7f09020c = 2131296780;
    public static int res7f09020d = 2131296781;
    public static int res7f09020e = 2131296782;
    public static int res7f09020f = 2131296783;
    public static int res7f090210 = 2131296784;
    public static int res7f090211 = 2131296785;
    public static int res7f090212 = 2131296786;
    public static int res7f090213 = 2131296787;
    public static int res7f090214 = 2131296788;
    public static int res7f090215 = 2131296789;
    public static int res7f090216 = 2131296790;
    public static int res7f090217 = 2131296791;
    /**
     * 0x255 is 597, which gives 2131296853, after a run that ended at 0x217.
     */
    public static int res7f090255 = 2131296853;
    public static int res7f090264 = 2131296868;
    public static int res7f090265 = 2131296869;
    public static int res7f09026b = 2131296875;
    public static int res7f09026d = 2131296877;
    public static int res7f09026e = 2131296878;
    public static int res7f090275 = 2131296885;
    public static int res7f090284 = 2131296900;
    public static int res7f090285 = 2131296901;
    public static int res7f090286 = 2131296902;
    public static int res7f09028a = 2131296906;
    public static int res7f09028b = 2131296907;
    public static int res7f09028d = 2131296909;
    public static int res7f09028e = 2131296910;
    public static int res7f090290 = 2131296912;
    public static int res7f090291 = 2131296913;
    public static int res7f090292 = 2131296914;
    public static int res7f090293 = 2131296915;
    public static int res7f090294 = 2131296916;
    public static int res7f090296 = 2131296918;
    public static int res7f090297 = 2131296919;
    public static int res7f090298 = 2131296920;
    public static int res7f090299 = 2131296921;
    public static int res7f09029a = 2131296922;
    public static int res7f09029b = 2131296923;
    public static int res7f09029c = 2131296924;
    public static int res7f09029f = 2131296927;
    public static int res7f0902a0 = 2131296928;
    public static int res7f0902a1 = 2131296929;
    public static int res7f0902a2 = 2131296930;
    public static int res7f0902a3 = 2131296931;
    public static int res7f0902aa = 2131296938;
    public static int res7f0902ab = 2131296939;
    public static int res7f0902ac = 2131296940;
    public static int res7f0902b1 = 2131296945;
    /**
     * 0x2d9 is 729, which gives 2131296985.
     */
    public static int res7f0902d9 = 2131296985;
    public static int res7f0902da = 2131296986;
    public static int res7f0902db = 2131296987;
    public static int res7f0902dc = 2131296988;
    public static int res7f0902dd = 2131296989;
    public static int res7f0902de = 2131296990;
    public static int res7f0902df = 2131296991;
    public static int res7f0902e0 = 2131296992;
    public static int res7f0902e1 = 2131296993;
    public static int res7f0902e2 = 2131296994;
    public static int res7f0902fa = 2131297018;
    public static int res7f0902fb = 2131297019;
    public static int res7f0902fc = 2131297020;
    public static int res7f0902fd = 2131297021;
    public static int res7f0902fe = 2131297022;
    public static int res7f0902ff = 2131297023;
    public static int res7f090301 = 2131297025;
    /**
     * 0x31d is 797, which gives 2131297053. Every suffix is padded to the same width, so sorting
     * the names as text gives the same order as sorting the values, because digits sort before
     * lowercase letters.
     */
    public static int res7f09031d = 2131297053;
    public static int res7f09032d = 2131297069;
    public static int res7f09032e = 2131297070;
    public static int res7f090332 = 2131297074;
    public static int res7f09033f = 2131297087;
    public static int res7f090340 = 2131297088;
    public static int res7f090341 = 2131297089;
    public static int res7f090342 = 2131297090;
    public static int res7f090343 = 2131297091;
    public static int res7f090344 = 2131297092;
    public static int res7f090345 = 2131297093;
    public static int res7f090346 = 2131297094;
    public static int res7f090347 = 2131297095;
    public static int res7f090348 = 2131297096;
    public static int res7f090349 = 2131297097;
    public static int res7f09034a = 2131297098;
    public static int res7f09034b = 2131297099;
    public static int res7f09034c = 2131297100;
    public static int res7f09034d = 2131297101;
    public static int res7f09034e = 2131297102;
    public static int res7f09034f = 2131297103;
    public static int res7f090350 = 2131297104;
    public static int res7f090351 = 2131297105;
    public static int res7f090352 = 2131297106;
    public static int res7f090353 = 2131297107;
    public static int res7f090354 = 2131297108;
    public static int res7f090355 = 2131297109;
    public static int res7f090356 = 2131297110;
    public static int res7f090357 = 2131297111;
    public static int res7f090358 = 2131297112;
    public static int res7f090359 = 2131297113;
    public static int res7f09035a = 2131297114;
    public static int res7f09035b = 2131297115;
    public static int res7f09035c = 2131297116;
    public static int res7f09035d = 2131297117;
    public static int res7f09035e = 2131297118;
    public static int res7f09035f = 2131297119;
    public static int res7f090360 = 2131297120;
    public static int res7f090361 = 2131297121;
    public static int res7f090362 = 2131297122;
    public static int res7f090363 = 2131297123;
    public static int res7f090364 = 2131297124;
    public static int res7f090365 = 2131297125;
    public static int res7f090366 = 2131297126;
    public static int res7f090367 = 2131297127;
    public static int res7f090368 = 2131297128;
    public static int res7f090369 = 2131297129;
    public static int res7f09036a = 2131297130;
    public static int res7f09036b = 2131297131;
    public static int res7f09036c = 2131297132;
    public static int res7f09036d = 2131297133;
    public static int res7f09036e = 2131297134;
    public static int res7f09036f = 2131297135;
    public static int res7f090370 = 2131297136;
    public static int res7f090371 = 2131297137;
    public static int res7f090372 = 2131297138;
    public static int res7f090373 = 2131297139;
    public static int res7f090374 = 2131297140;
    public static int res7f090375 = 2131297141;
    public static int res7f090376 = 2131297142;
    public static int res7f090377 = 2131297143;
    public static int res7f090378 = 2131297144;
    public static int res7f090379 = 2131297145;
    public static int res7f09037a = 2131297146;
    public static int res7f09037b = 2131297147;
    public static int res7f09037c = 2131297148;
    public static int res7f09037d = 2131297149;
    public static int res7f09037e = 2131297150;
    public static int res7f09037f = 2131297151;
    public static int res7f090380 = 2131297152;
    public static int res7f090381 = 2131297153;
    public static int res7f090382 = 2131297154;
    /**
     * No field holds 0x383, so this value is 2 above the previous one.
     */
    public static int res7f090384 = 2131297156;
    public static int res7f090385 = 2131297157;
    public static int res7f090387 = 2131297159;
    public static int res7f090388 = 2131297160;
    public static int res7f090389 = 2131297161;
    public static int res7f09038a = 2131297162;
    public static int res7f09038b = 2131297163;
    public static int res7f09038c = 2131297164;
    public static int res7f09038d = 2131297165;
    public static int res7f09038e = 2131297166;
    public static int res7f09038f = 2131297167;
    public static int res7f090390 = 2131297168;
    public static int res7f090391 = 2131297169;
    public static int res7f090392 = 2131297170;
    public static int res7f090393 = 2131297171;
    public static int res7f090394 = 2131297172;
    public static int res7f090395 = 2131297173;
    public static int res7f090396 = 2131297174;
    public static int res7f090397 = 2131297175;
    public static int res7f090398 = 2131297176;
    public static int res7f090399 = 2131297177;
    public static int res7f09039a = 2131297178;
    public static int res7f09039b = 2131297179;
    public static int res7f09039c = 2131297180;
    public static int res7f09039d = 2131297181;
    public static int res7f09039e = 2131297182;
    public static int res7f09039f = 2131297183;
    public static int res7f0903a0 = 2131297184;
    public static int res7f0903a1 = 2131297185;
    public static int res7f0903a2 = 2131297186;
    public static int res7f0903a3 = 2131297187;
    public static int res7f0903a4 = 2131297188;
    public static int res7f0903a5 = 2131297189;
    public static int res7f0903a6 = 2131297190;
    public static int res7f0903a7 = 2131297191;
    public static int res7f0903a8 = 2131297192;
    public static int res7f0903a9 = 2131297193;
    public static int res7f0903aa = 2131297194;
    public static int res7f0903ab = 2131297195;
    /**
     * No field holds 0x3ac.
     */
    public static int res7f0903ad = 2131297197;
    public static int res7f0903ae = 2131297198;
    public static int res7f0903af = 2131297199;
    public static int res7f0903b0 = 2131297200;
    public static int res7f0903b1 = 2131297201;
    public static int res7f0903b2 = 2131297202;
    public static int res7f0903b3 = 2131297203;
    public static int res7f0903b4 = 2131297204;
    public static int res7f0903b5 = 2131297205;
    public static int res7f0903b7 = 2131297207;
    public static int res7f0903b8 = 2131297208;
    public static int res7f0903b9 = 2131297209;
    public static int res7f0903ba = 2131297210;
    public static int res7f0903bb = 2131297211;
    public static int res7f0903bc = 2131297212;
    /**
     * This is the largest value here: 0x3cc is 972, giving 2131297228. The 16-bit entry part still
     * leaves room up to 0xffff before a value would reach into the next type byte.
     */
    public static int res7f0903cc = 2131297228;
}
