package com.norbera.dropin.maintanance;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

/**
 * Properties file working class
 */
public class Properties {

    /**
     * Name of the properties file
     */
    public String fileName;

    /**
     * Whether the properties file existed when this object was made
     */
    public boolean fileExists;

    /**
     * Fields read from the properties file
     */
    public List<PropertiesField> propertiesFields = new ArrayList<>();

    /**
     * Constructor
     * @param fileName name of the properties file, resolved against the working folder
     */
    public Properties(String fileName) {
        // fileExists is taken once here and is not updated when createPropertiesFile writes the
        // file later.
        this.fileName = fileName;
        this.fileExists = Files.exists(Path.of(fileName));
    }

    /**
     * Method for reading the key=value lines of the properties file; blank lines and lines
     * starting with # are skipped
     */
    public void parsePropertiesFile() {
        try {
            for (String line : Files.readAllLines(Path.of(fileName))) {
                // The split is at the first '=', so a value may hold further '=' signs, e.g.
                // "a=b=c" gives key "a" and value "b=c".
                int separator = line.indexOf('=');
                // A separator greater than 0 skips lines with no '=' (-1), which covers blank
                // lines, and lines with an empty key (0). Only a # in the first column marks a
                // comment.
                if (separator > 0 && !line.startsWith("#")) {
                    propertiesFields.add(new PropertiesField(line.substring(0, separator).trim(),
                        line.substring(separator + 1).trim()));
                }
            }
        } catch (IOException ex) {
            System.out.println("Error reading properties file: "+ex.getMessage());
        }
    }

    /**
     * Method for getting a value
     * @param key key of properties field
     * @return value for the key, or null when the file lacks it
     */
    public String getValue(String key) {
        // With a duplicate key, the first line read wins.
        for (PropertiesField field : propertiesFields) {
            if (field.propertiesKey.equals(key)) {
                return field.propertiesValue;
            }
        }
        return null;
    }

    /**
     * Method for writing the template properties file
     */
    public void createPropertiesFile() {
        try {
            // This overwrites an existing file. The start reads these lines back, and 10485760 is
            // 10 × 1024 × 1024.
            Files.writeString(Path.of(fileName), """
                # Allow uploads without a password: true or false
                allowAnonymousDataUpload=false
                # Folder the uploaded files are saved in
                pathToUploadFolder=uploads
                # Largest file size in bytes
                maxFileSize=10485760
                # Most files in one upload
                maxFileCount=10
                # The literal "password" is replaced by a generated one at each start
                password=password
                """);
        } catch (IOException ex) {
            System.out.println("Error creating properties file: "+ex.getMessage());
        }
    }
}
