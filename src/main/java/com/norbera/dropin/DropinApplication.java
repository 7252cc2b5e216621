package com.norbera.dropin;

import com.norbera.dropin.maintanance.Properties;
import com.vaadin.flow.component.page.AppShellConfigurator;
import com.vaadin.flow.spring.annotation.EnableVaadin;
import com.vaadin.flow.theme.Theme;

import java.io.File;
import java.security.SecureRandom;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.boot.web.servlet.support.SpringBootServletInitializer;

/**
 * Main application class
 */
@SpringBootApplication
@EnableVaadin("com.norbera.dropin")
@Theme("main")
public class DropinApplication extends SpringBootServletInitializer implements AppShellConfigurator {
    /**
     * Static settings are filled in by main before Spring starts, and the UI components read them
     * directly when they are built.
     */
    public static String version = "1.0.0";
    public static Properties properties;
    public static boolean anonymousDataUpload;
    public static String pathToUploadFolder;
    public static int maxFileSize;
    public static int maxFileCount;
    public static String password;

    /**
     * Main method
     * @param args command line arguments
     *
     * Check if properties file exists
     * If properties file does not exist - create it
     * If properties file exists - parse it
     * Check if password is set - default password is "password", if it is not changed - generate random password
     * Check if upload folder exists, if not - create it
     * Check if upload folder is a directory
     * Run the application
     */
    public static void main(String[] args) {
        showHeader();
        // The properties file is looked up under this relative name, so it resolves against the
        // working directory.
        properties = new Properties("dropin.properties");
        if(properties.fileExists){
            // Every value below must be present in the file. A missing numeric value stops startup
            // when Integer.parseInt throws.
            properties.parsePropertiesFile();
            anonymousDataUpload = Boolean.parseBoolean(properties.getValue("allowAnonymousDataUpload"));
            pathToUploadFolder = properties.getValue("pathToUploadFolder");
            maxFileSize = Integer.parseInt(properties.getValue("maxFileSize"));
            maxFileCount = Integer.parseInt(properties.getValue("maxFileCount"));
            password = properties.getValue("password");
            // The literal "password" counts as unset and is replaced by a fresh value each start.
            // That value only lives in memory and is printed once to the console.
            if ( password.equals("password") ){
                password = generateRandomPassword(30);
                System.out.println("Generated random password: "+password);
            }
            try {
                File uploadFolder = new File(pathToUploadFolder);
                if (!uploadFolder.exists()){
                    System.out.println("Folder does not exist - creating it");
                    // The result of mkdirs is not checked here; the isDirectory test below catches
                    // a folder that still does not exist.
                    uploadFolder.mkdirs();
                }
                if (!uploadFolder.isDirectory()){
                    System.out.println("Upload folder is not a directory: "+pathToUploadFolder);
                    System.exit(1);
                }
            }
            catch (Exception ex){
                System.out.println("Error creating upload folder: "+ex.getMessage());
                System.exit(1);
            }
            // Spring starts only after settings are loaded and the upload folder is checked, so
            // the components never see unset statics.
            SpringApplication.run(DropinApplication.class, args);
        }
        else{
            System.out.println("Properties file not found");
            // The first run with no file only writes a template and stops without starting the
            // server.
            properties.createPropertiesFile();
            System.out.println("Properties file created - please configure it and restart the application");
        }
    }

    /**
     * Method to show the header
     */
    static void showHeader(){
        System.out.println("     _                ___ _   _");
        System.out.println("    / \\   _ __  _ __ ___|_ _| \\ | |");
        System.out.println("   / _ \\ | '_ \\| '__/ _ \\| ||  \\| |");
        System.out.println("  / ___ \\| | | | | | (_) | || |\\  |");
        System.out.println(" /_/   \\_\\_| |_|_|  \\___/___|_| \\_|");
        System.out.println("by Sample Author");
        System.out.println("author@mail.example");
        System.out.println("all rights reserved");
    }

    /**
     * Method for random password generation
     * @param length length of the password
     * @return random password
     *
     */
    public static String generateRandomPassword(int length) {
        // The pool has 72 characters, so 30 characters give about 185 bits (30 × log2 72 ≈ 30 ×
        // 6.17).
        String chars = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789!@#$%^&*()";
        SecureRandom random = new SecureRandom();
        StringBuilder password = new StringBuilder();
        for (int i = 0; i < length; i++) {
            // nextInt has an exclusive upper bound, so the index always stays within the pool.
            password.append(chars.charAt(random.nextInt(chars.length())));
        }
        return password.toString();
    }


}
