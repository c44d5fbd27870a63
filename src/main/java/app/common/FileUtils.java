/*
 * Writes a text to a JSON file under the app's external files directory, reads it back and passes
 * the read text to a JsonToSqliteTask. Because saveAndExecute goes through readFile, the task
 * receives the file's contents rather than the original string.
 */
package app.common;

import android.content.Context;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

import app.sync3.JsonToSqliteTask;

public abstract class FileUtils {
    public static void saveAndExecute(Context context, String fileName, String data, JsonToSqliteTask taskHandler){
        System.out.println(("generateNoteOnSD is called"));
        try {
            // Files go in a Background Files folder under the app-specific external directory; an
            // existing file with the same name is overwritten, because FileWriter truncates it.
            File root = new File(context.getExternalFilesDir(""), "Background Files");
            if (!root.exists()) {
                root.mkdirs();
            }
            // .json is appended to the given name, so callers pass the name without an extension;
            // households becomes households.json.
            fileName = fileName + ".json";
            File jsonFile = new File(root, fileName);
            FileWriter writer = new FileWriter(jsonFile);
            writer.write(data);
            writer.flush();
            writer.close();
            System.out.println("File Saved");
            // The path is rebuilt from the same directory and name, so this reads back the file
            // just written. If the write throws, the task never runs; if the read fails, readFile
            // returns null and execute receives that null.
            String fileData = FileUtils.readFile(new File(context.getExternalFilesDir("") + "/Background Files/" + fileName, ""));
            taskHandler.execute(fileData);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the file's lines, each followed by \n, so any \r\n endings become \n and a non-empty
     * result always ends in a newline; returns null if the file cannot be opened or read.
     */
    public static String readFile(File file) {
        StringBuilder contentBuilder = new StringBuilder();
        try (BufferedReader br = new BufferedReader(new FileReader(file))) {
            String sCurrentLine;
            while ((sCurrentLine = br.readLine()) != null) {
                contentBuilder.append(sCurrentLine).append("\n");
            }
        }
        catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        return contentBuilder.toString();
    }
}
