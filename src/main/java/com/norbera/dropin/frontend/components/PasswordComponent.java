/*
 * Shows a lock icon, a password field and a submit button, and on each click compares the typed
 * text with DropinApplication.password. A match tells the owning MainPage to show its upload part
 * and hide this one, then clears the field; a mismatch marks the field invalid with an error
 * message.
 */
package com.norbera.dropin.frontend.components;

import com.norbera.dropin.DropinApplication;
import com.norbera.dropin.frontend.MainPage;
import com.vaadin.flow.component.ClickEvent;
import com.vaadin.flow.component.button.Button;
import com.vaadin.flow.component.icon.VaadinIcon;
import com.vaadin.flow.component.orderedlayout.VerticalLayout;
import com.vaadin.flow.component.textfield.PasswordField;

/**
 * Password frontend component
 */
public class PasswordComponent extends VerticalLayout {

    /**
     * Parent object - main page
     */
    MainPage parent;
    PasswordField passwordField;
    Button submitButton;

    public PasswordComponent(MainPage parent) {
        addClassName("password-component");
        this.parent = parent;
        setWidth("50%");
        setHeight("50%");
        setAlignItems(Alignment.CENTER);
        setJustifyContentMode(JustifyContentMode.CENTER);
        passwordField = new PasswordField();
        passwordField.setLabel("Password");
        passwordField.setPlaceholder("Enter password");
        passwordField.addClassName("input");
        passwordField.setWidth("100%");

        // Each click runs checkPassword against the static password fixed at startup.
        submitButton = new Button("Submit", VaadinIcon.ROCKET.create(),
        event -> checkPassword(event));
        submitButton.addClassName("button");
        add(VaadinIcon.LOCK.create());
        add(passwordField);
        add(submitButton);
    }

    /**
     * Method for processing button event
     * @param event button click event
     */
    private void checkPassword(ClickEvent<Button> event) {
        if ( passwordField.getValue().equals(DropinApplication.password) ){
            parent.showUploadComponent();
            // Clearing the field keeps the password from reappearing when the close button brings
            // this component back.
            passwordField.setValue("");
        }
        else{
            passwordField.setErrorMessage("Invalid password");
            passwordField.setInvalid(true);
        }
    }
}
