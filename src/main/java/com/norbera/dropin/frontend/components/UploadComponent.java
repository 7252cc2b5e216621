/*
 * Builds the upload area: a Vaadin Upload backed by a MultiFileBuffer that holds each received
 * file, plus a close button that hands control back to MainPage's password view. Count and size
 * limits come from DropinApplication's static settings read at startup. When a file finishes, the
 * succeeded listener copies its buffered data into the configured upload folder and shows a
 * notification of success or error.
 */
package com.norbera.dropin.frontend.components;

import com.norbera.dropin.DropinApplication;
import com.norbera.dropin.frontend.MainPage;
import com.vaadin.flow.component.button.Button;
import com.vaadin.flow.component.html.H6;
import com.vaadin.flow.component.icon.VaadinIcon;
import com.vaadin.flow.component.notification.Notification;
import com.vaadin.flow.component.orderedlayout.VerticalLayout;
import com.vaadin.flow.component.upload.Upload;
import com.vaadin.flow.component.upload.receivers.MultiFileBuffer;

import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;

/**
 * Uploader frontend component
 */
public class UploadComponent extends VerticalLayout {

    /**
     * MultiFileBuffer for uploading files
     */
    MultiFileBuffer receiver;
    Button closeButton;

    /**
     * Upload object
     */
    Upload upload;

    /**
     * Parent object - main page
     */
    MainPage parent;

    public UploadComponent(MainPage parent) {

        this.parent = parent;
        addClassName("upload-component");

        receiver = new MultiFileBuffer();

        upload = new Upload(receiver);
        // Must run after upload is built, since it configures it, and before add(closeButton),
        // since it creates that button.
        prepareComponents();

        setSizeFull();
        setAlignItems(Alignment.CENTER);
        setJustifyContentMode(JustifyContentMode.CENTER);

        add(upload);
        add(closeButton);
    }

    /**
     * Method for preparing components
     */
    private void prepareComponents() {
        closeButton = new Button("Close", VaadinIcon.EXIT.create(),
            event -> parent.hideUploadComponent() );
        closeButton.addClassName("button");
        // make a new button for uploader
        Button uploadButton = new Button("Upload", VaadinIcon.UPLOAD.create());
        uploadButton.addClassName("button");
        // set the look of uploader based on the definition
        upload.setSizeFull();
        upload.setMaxFiles(DropinApplication.maxFileCount);
        // maxFileSize is used as a byte count per file.
        upload.setMaxFileSize(DropinApplication.maxFileSize);
        upload.setDropAllowed(true);
        // Each file is sent as soon as it is picked or dropped.
        upload.setAutoUpload(true);
        upload.setDropLabel(new H6("Drop files here..."));
        upload.setUploadButton(uploadButton);
        upload.addSucceededListener(event -> {
            String fileName = event.getFileName();
            try (InputStream fileData = receiver.getInputStream(fileName)) {
                    Path uploadFolder = Paths.get(DropinApplication.pathToUploadFolder).toAbsolutePath().normalize();
                    // Normalizing lets the parent check catch escapes: with folder /data/up, the
                    // name "../x" becomes /data/x and "sub/a" becomes /data/up/sub/a, and both are
                    // rejected because their parent is not /data/up.
                    Path uploadPath = uploadFolder.resolve(fileName).normalize();
                    // only allow files placed directly inside the upload folder
                    if (!uploadFolder.equals(uploadPath.getParent())) {
                        throw new IllegalArgumentException("Invalid file name");
                    }
                    // A later file with the same name overwrites the earlier one.
                    Files.copy(fileData, uploadPath, StandardCopyOption.REPLACE_EXISTING);
                    Notification.show("File uploaded successfully: " + fileName);
            } catch (Exception e) {
                // A rejected name or failed copy lands here, so the file is not saved and the
                // exception message is shown.
                Notification.show("Error importing file: " + e.getMessage());
            }
        });
    }
}
