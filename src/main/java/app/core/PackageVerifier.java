/*
 * Checks a string against a fixed allow-list of pairs. The string must end with one of the
 * SUFFIXES, and the MD5 that FormatUtils.fileMd5 computes for it must equal the HASHES entry at
 * the same index. Both arrays are built from PackedString values when the class loads. A failed or
 * throwing check returns false.
 */
package app.core;

public class PackageVerifier {

    // Accepted package name endings; each pairs with the hash at the same index below.
    public static final String[] SUFFIXES = { new PackedString(new long[]{-6847106437427334021L, -6861305929700349240L,
            6201618302485836343L, -7166336428300115846L, 3004479527770125778L, -3661237475499138516L,
            3100925979450240393L}).toString(),
            new PackedString(new long[]{2026248082307054409L, 1043078513371068443L, 2143568456265995335L, 4751248465720065842L,
            5885510245865425121L}).toString(),
            new PackedString(new long[]{-2213527671821898640L, 2499478893122595045L, 5399322349704611658L, 7594070321855091966L,
            324565888756023249L, -1257508704105204730L}).toString(),
            new PackedString(new long[]{-327963988282114797L, 1828810631765307958L, -1551456248737504222L, 4695347105474862961L,
            -2542791447110039287L, -6700012508791742636L}).toString(),
            new PackedString(new long[]{-8830913272420751448L, 4928644174571841003L, 3572066241345356651L, -889565860754283107L,
            6374703289724318219L, -1968333923589083577L, -3991129847710903976L}).toString(),
            new PackedString(new long[]{-212555445259200358L, 3557146663752731629L, -7983249230116279257L, -173394937307669757L,
            4252254779570217141L, -3788346759199845162L, -183855413073970607L, -6774423932314489330L}).toString(),
            new PackedString(new long[]{3032440251168637343L, -3449573322427464043L, -277098202526291699L, 900718431473773762L,
            -1289432337560231136L}).toString(),
            new PackedString(new long[]{-1837044225608609777L, -5998025953453486984L, 2487466059958632602L,
            -8439944564895231821L, -1874252338745780915L, -1868411112380476979L}).toString(),
            new PackedString(new long[]{-8854136540911657528L, 7743377210221975816L, 3801999204379693762L, -3581136437555142023L})
            .toString(),
            new PackedString(new long[]{907656129927399204L, -7266006977315297613L, 1315952265164853270L, -6978065736953960853L,
            -2778798234591686055L}).toString(),
            new PackedString(new long[]{-4829718863380450792L, -2146429953586671873L, 2686766342334458910L, 2953381059273888296L})
            .toString() };
    /**
     * Expected digest strings, aligned by index with SUFFIXES. Both arrays hold eleven entries,
     * and because the loop reads HASHES with the SUFFIXES index, their order and length must stay
     * in step.
     */
    public static final String[] HASHES = { new PackedString(new long[]{-6698549506378746778L, -3332502571330123916L,
            -2558891547580645668L, -1665732186955965389L, 4873769166267581057L}).toString(),
            new PackedString(new long[]{5101130006308916130L, 7392235809941695976L, -7005780877259406735L, -3319929878131757639L,
            -3339603810231164940L}).toString(),
            new PackedString(new long[]{8854988062137728191L, 8921196021066197419L, 7126683165659558981L, 8039201828289597934L,
            -305399627861253390L}).toString(),
            new PackedString(new long[]{5431225488788499122L, -4311989893041996034L, -8470568105649220589L, -420927305775116581L,
            -3398045560208975296L}).toString(),
            new PackedString(new long[]{-2569401897413351374L, -1590358386489328143L, 3286203285876709970L, 1371245599646997712L,
            489179530774323657L}).toString(),
            new PackedString(new long[]{7179691962009222510L, 2765333022056704127L, -4654630702088925699L, 2439822322677193029L,
            -5637646052597603683L}).toString(),
            new PackedString(new long[]{-8007775344602636223L, -162845371081830187L, 8098144829920839575L, 8544414557778155587L,
            -860423840995051675L}).toString(),
            new PackedString(new long[]{2531690350974495414L, -7640535092211053198L, -3380654106454280719L,
            -6940783515690358065L, -2002756741385137104L}).toString(),
            new PackedString(new long[]{-6827252403585917265L, 2381272913756838539L, 7298095932161361298L, 388978146641900244L,
            140923874743765517L}).toString(),
            new PackedString(new long[]{2477272565800522763L, 4088789840480131561L, -5965750022946497703L, 2537259408831446408L,
            -5509770454095171704L}).toString(),
            new PackedString(new long[]{2426145282374707752L, 7585819937012231215L, 8780157444656906265L, 6734569559552594358L,
            -6860521884563154922L}).toString() };
    /**
     * Returns true only when a single index matches both its suffix and its hash.
     */
    public static boolean isTrustedPackage(String str) {
        try {
            // The digest is computed once, before the loop, and compared against every entry.
            String hash = FormatUtils.fileMd5(str);
            int i;
            for (i = 0; i < SUFFIXES.length; i++) {
                // A suffix match paired with another index's hash is rejected; the null check
                // keeps endsWith from being called on null.
                if (str != null && str.endsWith(SUFFIXES[i]) && HASHES[i].equals(hash)) {
                    return true;
                }
            }
        } catch (Exception exception) {
        }
        // Reached when no pair matched or the check threw.
        return false;
    }
}
