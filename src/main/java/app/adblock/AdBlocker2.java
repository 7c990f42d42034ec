/*
 * Holds the ad-blocking state: a set of blocked hosts grouped by length, regex patterns, and
 * bundled and user whitelists of hosts. loadRules fills this state by first deleting or rewriting
 * rule files left by older builds. It then reads a parcelled host cache, falls back to the bundled
 * blocklist asset when that cache is missing or empty, and finally reads the patterns and both
 * whitelists. saveRules writes the host set back as a parcel only when it was rebuilt from the
 * asset. isWhitelisted checks the current host and both whitelists, walking up through parent
 * domains.
 */
package app.adblock;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.os.Parcel;

import app.ui.util.ViewUtils;
import app.util.BrowserUtils;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 *  AdBlock class used to check requests  against an ad list
 */
public class AdBlocker2 {

    public Set<String> domains = new HashSet<>();
    public Set<String> userWhitelist = new HashSet<>();
    public Set<String> bundledWhitelist = new HashSet<>();
    /**
     * Each line of the pattern asset is compiled into this list; loadRules appends to it without
     * clearing it first.
     */
    public List<Pattern> patterns = new ArrayList<>();
    public SharedPreferences prefs;
    /**
     * Host of the page being visited; isWhitelisted never reports it as blockable, and a null
     * value matches nothing.
     */
    public String host;
    public RuleStorage storage;
    /**
     * Host set grouped by length; loadRules replaces it on each call and saveRules writes it out.
     */
    public DomainSet rules;
    public boolean adsEnabled;
    public int blockedCount;
    /**
     * Set only when the rules were rebuilt from the bundled asset, so saveRules skips rewriting a
     * cache that was just read.
     */
    public boolean rulesChanged;
    public LegacyRuleCleaner migrator;

    public AdBlocker2(Context context) {
        // The ad toggle and blocked count come from the general settings file, defaulting to
        // enabled and zero. The migration version lives in a separate preferences file that is
        // handed to the cleaner.
        prefs = context.getSharedPreferences("TheSettings", Context.MODE_PRIVATE);
        adsEnabled = prefs.getBoolean("ADS", true);
        blockedCount = prefs.getInt("SHARED_PREFS_AD_BLOCKED_ALL", 0);
        storage = new RuleStorage(context);
        migrator = new LegacyRuleCleaner(storage,
                context.getSharedPreferences("pref_ad_block", Context.MODE_PRIVATE));
    }

    /**
     * Returns true when domain equals host, appears in either whitelist, or has a parent domain of
     * at least two labels that passes the same test. domain must be non-null.
     */
    public final boolean isWhitelisted(final String domain) {

        //never block the domain we're visiting
        if (domain.equals(host)) {
            return true;
        }
        // check user and bundled whitelists
        if ((userWhitelist.contains(domain)) || bundledWhitelist.contains(domain)) {
            return true;
        }

        // Example: "a.b.example.com" splits into four pieces, so the check recurses on
        // "b.example.com" and then on "example.com". That last name has two pieces and ends the
        // recursion, so a bare suffix such as "com" is never checked.
        String[] pieces = domain.split("\\.");
        if ((pieces.length > 2) && isWhitelisted(domain.substring(domain.indexOf(".") + 1))) {
            return true;
        }
        return false;
    }


    /**
     * Add a website to the whitelist
     *
     * @param url   the URL to add
     * @param write true to add it to the user whitelist
     */
    public void addToWhitelist(final String url, final Boolean write) {
        // Only the in-memory set changes; RuleStorage.addWhiteRule persists an entry. write is
        // unboxed, so a null value throws NullPointerException, and false leaves the set
        // untouched.
        if (write) {
            userWhitelist.add(url);
        }
    }


    /*
This method loads the Ad Block lists
*/

    public Boolean loadRules() {

        // Clean up rule files left by older versions
        int versionCode = migrator.prefs.getInt("rules_version_code", 0);
        boolean needsMigration = false;
        // The stored version is raised before the cleanup runs, so the cleanup is attempted at
        // most once, even if parts of it fail.
        if (versionCode < 156) {
            migrator.prefs.edit()
                    .putInt("rules_version_code", 156)
                    .apply();
            needsMigration = true;
        }

        if (needsMigration) {
            File oldSputnikFile = new File(ViewUtils.append(new StringBuilder().append(migrator.storage.getRulesDir()), File.separator, "sputnik.list"));
            File oldRulesFile = new File(ViewUtils.append(new StringBuilder().append(migrator.storage.getRulesDir()), File.separator, "rules"));
            File oldWhiteRulesFile = new File(ViewUtils.append(new StringBuilder().append(migrator.storage.getRulesDir()), File.separator, "rules_white"));
            migrator.deleteIfExists(oldSputnikFile);
            migrator.deleteIfExists(oldRulesFile);
            migrator.deleteIfExists(oldWhiteRulesFile);

            // Deleting the old cache forces the code below to rebuild it from the bundled asset
            // and flag it for saving.
            migrator.deleteIfExists(new File(ViewUtils.append(new StringBuilder().append(migrator.storage.getRulesDir()), File.separator, "adrules")));

            // The legacy user whitelist is kept, but it is rewritten so each line holds just a
            // host.
            File file = new File(ViewUtils.append(new StringBuilder().append(migrator.storage.getRulesDir()), File.separator, "whiterules"));
            if (file.exists()) {

                BufferedReader reader = null;
                ArrayList<String> lines = new ArrayList<>();
                try {
                    reader = new BufferedReader(new InputStreamReader(new FileInputStream(file)));
                    String line;
                    while ((line = reader.readLine()) != null) {
                        lines.add(line);
                    }
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    try {
                        if (reader != null) {
                            reader.close();
                        }
                    } catch (IOException ignored) {
                    }
                }

                ArrayList<String> toWrite = new ArrayList<>();
                for (String entry : lines) {
                    // Keep only the part between @@ and ^ when present
                    String trimmed;
                    // Example: "@@example.com^" yields "example.com". Because .* is greedy,
                    // "@@a.com^x^" yields "a.com^x". A line lacking either marker is kept
                    // unchanged.
                    Matcher matcher = LegacyRuleCleaner.pattern.matcher(entry);
                    if (matcher.find()) {
                        trimmed = matcher.group();
                    } else {
                        trimmed = entry;
                    }
                    toWrite.add(trimmed);
                }

                // The file is deleted and recreated before the write; if the delete fails,
                // FileWriter still truncates and overwrites the old contents.
                boolean deleted = file.delete();
                if (deleted) {
                    try {
                        file.createNewFile();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

                try {
                    if (!file.exists()) {
                        file.createNewFile();
                    }
                    BufferedWriter writer = new BufferedWriter(new FileWriter(file));
                    for (String entry : toWrite) {
                        writer.write(entry + "\n");
                    }
                    writer.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        // Read the serialized rules, if any
        Parcel parcel = Parcel.obtain();
        DomainSet loaded = null;
        try {
            // The whole cache is read into memory and then unmarshalled, so its byte layout must
            // match what saveRules wrote.
            File rulesFile = new File(storage.getRulesDir(), "adrules");
            if (rulesFile.exists()) {
                ByteArrayOutputStream bytes = null;
                InputStream in = null;
                try {
                    byte[] buffer = new byte[4096];
                    bytes = new ByteArrayOutputStream();
                    in = new FileInputStream(rulesFile);
                    int read;
                    while ((read = in.read(buffer)) != -1) {
                        bytes.write(buffer, 0, read);
                    }
                } finally {
                    if (bytes != null) {
                        try {
                            bytes.close();
                        } catch (IOException ignored) {
                        }
                    }
                    if (in != null) {
                        try {
                            in.close();
                        } catch (IOException ignored) {
                        }
                    }
                }
                byte[] data = bytes.toByteArray();
                parcel.unmarshall(data, 0, data.length);
                // unmarshall leaves the read position at the end of the data, so it is rewound
                // before DomainSet reads from it.
                parcel.setDataPosition(0);
                loaded = new DomainSet(parcel);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        // If no cache existed or reading it failed, rules is null here and the fallback below
        // runs.
        rules = loaded;


        if (rules == null || rules.domainsByLength.size() == 0) {
            // Flagging the change makes saveRules persist the rebuilt set, so later calls can read
            // the cache instead of the asset.
            rulesChanged = true;
            rules = new DomainSet();
            BufferedReader reader = null;
            try {
                reader = new BufferedReader(new InputStreamReader(storage.context
                        .getAssets().open("adlist/blocklist")));
                storage.readHostsInto(rules.domainsByLength, reader);
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                try {
                    if (reader != null) reader.close();
                } catch (IOException ignored) {
                }
            }
            // Returns false when the asset also yields no hosts; returning here skips loading the
            // patterns and both whitelists.
            if (rules == null || rules.domainsByLength.size() == 0) {
                return false;
            }
        }

        BufferedReader patternReader = null;
        try {
            patternReader = new BufferedReader(new InputStreamReader(storage.context
                    .getAssets().open("adlist/extendedlist")));
            String line;
            while ((line = patternReader.readLine()) != null) {
                // Each asset line is compiled as a separate regular expression; an invalid one
                // throws PatternSyntaxException out of loadRules.
                patterns.add(Pattern.compile(line));
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (patternReader != null) patternReader.close();
            } catch (IOException ignored) {
            }
        }

        AssetManager assets = storage.context.getAssets();
        BufferedReader whitelistReader = null;
        try {
            whitelistReader = new BufferedReader(new InputStreamReader(assets.open("adlist/whitelist")));
            String line;
            while ((line = whitelistReader.readLine()) != null) {
                bundledWhitelist.add(line);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (whitelistReader != null) whitelistReader.close();
            } catch (IOException ignored) {
            }
        }

        // User entries are one host per line, as RuleStorage.addWhiteRule writes them. The
        // in-memory sets only grow, so an entry removed from the file stays until a new instance
        // loads.
        File whiteRulesFile = storage.getWhiteRulesFile();
        if (whiteRulesFile.exists()) {
            BufferedReader userReader = null;
            try {
                userReader = new BufferedReader(new InputStreamReader(new FileInputStream(whiteRulesFile)));
                String line;
                while ((line = userReader.readLine()) != null) {
                    userWhitelist.add(line);
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                try {
                    if (userReader != null) userReader.close();
                } catch (IOException ignored) {
                }
            }
        }
        return true;
    }


    public void saveRules() {
        // Only a set rebuilt from the bundled asset is written; a set loaded from the cache is
        // left as it is.
        if (rulesChanged) {
            File file = new File(storage.getRulesDir(), "adrules");
            if (!file.exists()) {
                try {
                    file.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            Parcel parcel = Parcel.obtain();
            rules.writeToParcel(parcel, 0);
            // The parcel is marshalled to bytes and recycled before the file write, since its
            // contents are no longer needed.
            byte[] data = parcel.marshall();
            parcel.recycle();
            BrowserUtils.writeBytes(file, data);
        }
    }

    public final String stripWww(final String url) {
        if (url.startsWith("www.")) {
            return url.substring("www.".length());
        }
        return url;
    }
}
