package com.norbera.dropin.frontend;

import com.norbera.dropin.DropinApplication;
import com.norbera.dropin.frontend.components.PasswordComponent;
import com.norbera.dropin.frontend.components.UploadComponent;
import com.vaadin.flow.component.html.H6;
import com.vaadin.flow.component.orderedlayout.VerticalLayout;
import com.vaadin.flow.router.PageTitle;
import com.vaadin.flow.router.Route;
import com.vaadin.flow.router.RouteAlias;

/**
 * Main page frontend class
 */
@Route("drop")
@PageTitle("drop-in")
@RouteAlias("/")
public class MainPage extends VerticalLayout{

    /**
     * Password component element
     */
    PasswordComponent passwordComponent;

    /**
     * Upload component element
     */
    UploadComponent uploadComponent;

    /**
     * Both components are built once per page instance. Switching between them only toggles
     * visibility.
     */
    public MainPage() {
        addClassName("page");
        setSizeFull();
        setAlignItems(Alignment.CENTER);
        setJustifyContentMode(JustifyContentMode.CENTER);
        passwordComponent = new PasswordComponent(this);
        add(passwordComponent);
        uploadComponent = new UploadComponent(this);
        add(uploadComponent);
        // The upload part stays hidden until the password check calls showUploadComponent, unless
        // anonymous upload is allowed.
        uploadComponent.setVisible(false);
        if (DropinApplication.anonymousDataUpload) {
            showUploadComponent();
        }
        add(new H6("Dropin "+DropinApplication.version));
    }

    /**
     * Method for showing upload component
     */
    public void showUploadComponent(){
        // Exactly one of the two components is visible at any time; these two methods keep that
        // rule.
        uploadComponent.setVisible(true);
        passwordComponent.setVisible(false);
    }

    /**
     * Method for hiding upload component
     */
    public void hideUploadComponent(){
        uploadComponent.setVisible(false);
        passwordComponent.setVisible(true);
    }


}
