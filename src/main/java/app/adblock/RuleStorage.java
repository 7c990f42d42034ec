/*
 * Locates the app-private rules directory and keeps the user whitelist file in it, one host per
 * line. It also parses host lists into sets keyed by host length for AdBlocker2.
 */
package app.adblock;

import android.content.Context;
import android.util.SparseArray;

import app.ui.util.ViewUtils;
import app.util.BrowserUtils;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.HashSet;

public class RuleStorage {
    public Context context;

    public RuleStorage(Context context) {
        this.context = context;
    }

    /**
     * getDir creates the directory if it is absent, and MODE_PRIVATE makes it private to the app.
     */
    public File getRulesDir() {
        return context.getDir("ad_block_rules", Context.MODE_PRIVATE);
    }

    /**
     * This is the same path that loadRules migrates and then reads into the user whitelist.
     */
    public File getWhiteRulesFile() {
        return new File(ViewUtils.append(new StringBuilder().append(getRulesDir()), File.separator, "whiterules"));
    }

    /**
     * Add a website to the whiteList
     *
     * @param url String the url to add
     */
    public Boolean addWhiteRule(String url) {
        // The result is always true, and no check for an existing entry is made here.
        File whiteRulesFile = getWhiteRulesFile();
        String newLine = "\n";
        BrowserUtils.appendText(whiteRulesFile, url + newLine);
        return true;
    }

    public Boolean removeWhiteRule(String url) {
        File file = getWhiteRulesFile();
        if (!file.exists()) {
            return false;
        }
        // Lines are copied to a temporary file, skipping those equal to url, and the temporary
        // file then replaces the original.
        File tempFile = new File(ViewUtils.append(new StringBuilder().append(getRulesDir()), File.separator, "tmprules"));
        String newLine = "\n";

        BufferedReader reader;
        BufferedWriter writer;
        String currentLine;

        try {
            reader = new BufferedReader(new FileReader(file));
            writer = new BufferedWriter(new FileWriter(tempFile));


            // The comparison is exact and case-sensitive, so every line equal to url is dropped
            // and partial matches are kept.
            while ((currentLine = reader.readLine()) != null) {
                if (!currentLine.equals(url)) {
                    writer.write(currentLine + newLine);
                }
            }
            // If the original cannot be deleted, it is left unchanged and tmprules stays beside
            // it.
            if (file.delete()) {
                tempFile.renameTo(file);
            }
            reader.close();
            writer.close();

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Returns false only when no whitelist file exists; I/O failures are printed and still
        // return true.
        return true;
    }



    // Reads one host per line into sets grouped by host length
    public final void readHostsInto(SparseArray<HashSet<String>> rules, BufferedReader reader) throws IOException {
        String line;
        while ((line = reader.readLine()) != null) {
            int length = line.length();
            HashSet<String> domains = rules.get(length);
            if (domains == null) {
                domains = new HashSet<>();
                rules.put(length, domains);
            }
            domains.add(line);
        }
    }
}
