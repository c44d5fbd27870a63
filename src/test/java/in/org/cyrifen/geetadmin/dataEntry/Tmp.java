package in.org.cyrifen.geetadmin.dataEntry;

import in.org.cyrifen.geetadmin.MainActivity;
import in.org.cyrifen.geetadmin.Program;

/** TEMPORARY until Program.loginAndDownload works: to be removed. */
final class Tmp {
    static MainActivity start() throws Exception {
        Program.firstDownload("Bagru", "Chaksu");
        while (Program.nextScreenNow() != null) { }
        return org.robolectric.Robolectric.buildActivity(MainActivity.class).setup().get();
    }
}
