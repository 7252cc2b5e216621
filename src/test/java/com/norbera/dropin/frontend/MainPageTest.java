package com.norbera.dropin.frontend;

import static com.github.mvysny.kaributesting.v10.ButtonKt._click;
import static com.github.mvysny.kaributesting.v10.LocatorJ._find;
import static com.github.mvysny.kaributesting.v10.LocatorJ._get;
import static com.github.mvysny.kaributesting.v10.NotificationsKt.expectNotifications;
import static com.github.mvysny.kaributesting.v10.UploadKt._upload;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.github.mvysny.kaributesting.v10.MockVaadin;
import com.github.mvysny.kaributesting.v10.Routes;
import com.norbera.dropin.DropinApplication;
import com.norbera.dropin.frontend.components.PasswordComponent;
import com.norbera.dropin.frontend.components.UploadComponent;
import com.vaadin.flow.component.button.Button;
import com.vaadin.flow.component.textfield.PasswordField;
import com.vaadin.flow.component.upload.Upload;
import java.nio.file.Files;
import java.nio.file.Path;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Tests of the page as a person uses it: password, upload and close
 */
class MainPageTest {

    /**
     * Upload folder of each test, inside its own temporary folder
     */
    @TempDir
    Path folder;

    /**
     * Sets the static settings as main does
     */
    @BeforeEach
    void setSettings() {
        // These settings are static and shared by all tests, so each test resets them; otherwise a
        // flag set by one test would carry into the next.
        DropinApplication.password = "secret";
        // The folder is only named here; a test that saves files creates it first.
        DropinApplication.pathToUploadFolder = folder.resolve("uploads").toString();
        DropinApplication.maxFileSize = 1024;
        DropinApplication.maxFileCount = 5;
        DropinApplication.anonymousDataUpload = false;
    }

    /**
     * Opens the page at / as a browser does
     */
    private void openPage() {
        // The page is built during setup, so settings must be set before this call, as in the
        // anonymous test.
        MockVaadin.setup(new Routes().autoDiscoverViews("com.norbera.dropin"));
    }

    /**
     * Closes the mocked session
     */
    @AfterEach
    void closePage() {
        // Tearing down lets the next setup start with a fresh session.
        MockVaadin.tearDown();
    }

    /**
     * Types a password and clicks Submit
     * @param value the password typed
     */
    private void submit(String value) {
        _get(PasswordField.class).setValue(value);
        _click(_get(Button.class, spec -> spec.withText("Submit")));
    }

    /**
     * A wrong or empty password marks the field; the right one opens the uploader
     */
    @Test
    void passwordOpensUploader() {
        openPage();
        submit("wrong");
        PasswordField field = _get(PasswordField.class);
        assertTrue(field.isInvalid());
        assertEquals("Invalid password", field.getErrorMessage());
        // After a wrong password the uploader is not even present.
        assertTrue(_find(UploadComponent.class).isEmpty());

        submit("secret");
        assertTrue(_get(UploadComponent.class).isVisible());
        // A correct password replaces the password form rather than hiding it.
        assertTrue(_find(PasswordComponent.class).isEmpty());
    }

    /**
     * An upload lands in the folder unchanged; a name leaving the folder is refused
     */
    @Test
    void uploadSavesFileInFolder() throws Exception {
        Files.createDirectories(folder.resolve("uploads"));
        openPage();
        submit("secret");
        // Bytes 0 and -1 check that the file is stored byte for byte, not as text.
        byte[] data = {1, 2, 3, 0, -1};
        _upload(_get(Upload.class), "a.bin", data);
        expectNotifications("File uploaded successfully: a.bin");
        assertArrayEquals(data, Files.readAllBytes(folder.resolve("uploads/a.bin")));

        // "../x.txt" would resolve to the temporary folder, outside uploads. The check below
        // confirms nothing was written there.
        _upload(_get(Upload.class), "../x.txt", data);
        expectNotifications("Error importing file: Invalid file name");
        assertFalse(Files.exists(folder.resolve("x.txt")));
    }

    /**
     * Close returns to the password page with an empty field
     */
    @Test
    void closeReturnsToPassword() {
        openPage();
        submit("secret");
        _click(_get(Button.class, spec -> spec.withText("Close")));
        assertTrue(_find(UploadComponent.class).isEmpty());
        // The typed password is cleared when the page returns to the form.
        assertEquals("", _get(PasswordField.class).getValue());
    }

    /**
     * With anonymous upload allowed the page opens on the uploader
     */
    @Test
    void anonymousUploadOpensUploader() {
        // The flag is set before opening, since the page checked is the one built on opening.
        DropinApplication.anonymousDataUpload = true;
        openPage();
        assertTrue(_find(PasswordComponent.class).isEmpty());
        assertTrue(_get(UploadComponent.class).isVisible());
    }
}
