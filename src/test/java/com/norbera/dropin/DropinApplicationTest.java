package com.norbera.dropin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.norbera.dropin.maintanance.Properties;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.nio.file.Path;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;

/**
 * Tests of main as the owner starts it, each in its own working folder
 */
@Timeout(120)
class DropinApplicationTest {

    /**
     * Working folder of each test
     */
    @TempDir
    Path folder;

    /**
     * Console output of the last start
     */
    String output;

    /**
     * Starts main in the working folder and reads its console until it ends or the server starts
     * @return the ended process
     */
    private Process start() throws Exception {
        // The child runs the same Java and class path, so it starts the classes under test.
        String java = Path.of(System.getProperty("java.home"), "bin", "java").toString();
        // Port 0 asks for any free port, so parallel or repeated runs don't clash. The working
        // folder keeps dropin.properties and relative upload folders inside the temporary folder.
        // Merged stderr lands in output too.
        Process process = new ProcessBuilder(java, "-cp", System.getProperty("java.class.path"),
            DropinApplication.class.getName(), "--server.port=0")
            .directory(folder.toFile()).redirectErrorStream(true).start();
        StringBuilder console = new StringBuilder();
        BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
        // Reading stops at end of stream, when the process exits by itself, or at the start line.
        for (String line = reader.readLine(); line != null; line = reader.readLine()) {
            console.append(line).append('\n');
            if (line.contains("Started DropinApplication")) {
                // A started server never exits alone, so it is stopped here; @Timeout bounds a
                // start that hangs silently.
                process.destroy();
                break;
            }
        }
        // Waiting makes exitValue available to the caller.
        process.waitFor();
        output = console.toString();
        return process;
    }

    /**
     * Writes dropin.properties with the given upload folder and the default password
     * @param uploadFolder value of pathToUploadFolder
     */
    private void writeSettings(String uploadFolder) throws Exception {
        Files.writeString(folder.resolve("dropin.properties"), "allowAnonymousDataUpload=false\n"
            + "pathToUploadFolder=" + uploadFolder + "\nmaxFileSize=1024\nmaxFileCount=2\npassword=password\n");
    }

    /**
     * The first start writes the template and stops with status 0; the template reads back with
     * the values the next start parses, and a missing key gives null
     */
    @Test
    void firstStartWritesTemplate() throws Exception {
        Process process = start();
        assertTrue(output.contains("Properties file created"));
        assertEquals(0, process.exitValue());
        Properties properties = new Properties(folder.resolve("dropin.properties").toString());
        assertTrue(properties.fileExists);
        properties.parsePropertiesFile();
        assertEquals("false", properties.getValue("allowAnonymousDataUpload"));
        assertEquals("uploads", properties.getValue("pathToUploadFolder"));
        // Parsing checks that the template values are whole numbers, not just text.
        assertEquals(10485760, Integer.parseInt(properties.getValue("maxFileSize")));
        assertEquals(10, Integer.parseInt(properties.getValue("maxFileCount")));
        assertEquals("password", properties.getValue("password"));
        assertNull(properties.getValue("missingKey"));
    }

    /**
     * A start makes the missing upload folder, prints one generated password and serves
     */
    @Test
    void startMakesFolderAndServes() throws Exception {
        writeSettings("data/in");
        start();
        assertTrue(Files.isDirectory(folder.resolve("data/in")));
        // Limit -1 keeps trailing empty pieces, so pieces minus one counts matches even at the
        // end, e.g. one match gives 2 pieces and 1.
        assertEquals(1, output.split("Generated random password: ", -1).length - 1);
        assertTrue(output.contains("Started DropinApplication"));
    }

    /**
     * An upload folder that is a file stops the start with status 1
     */
    @Test
    void startRefusesNonFolder() throws Exception {
        writeSettings("afile");
        // An empty regular file stands where the upload folder should be.
        Files.writeString(folder.resolve("afile"), "");
        Process process = start();
        assertTrue(output.contains("Upload folder is not a directory: afile"));
        assertEquals(1, process.exitValue());
    }
}
