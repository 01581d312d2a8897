// Stand-in for the iAGENT chat SDK's configuration type (com.torvanor.iagent, not served by a
// registry), written from the app's calls: the mail-contact settings that EnvironmentSettings sets.
package com.torvanor.iagent.configuration;

public class CustomiAGENTConfiguration {

    /** Whether the mail-contact form lets the user attach files. */
    public boolean mailContactAttachmentsEnabled;

    /** The address the mail-contact form's email field starts with. */
    public String mailContactEmailInput;

    /** Whether the mail-contact form shows the email field. */
    public boolean mailContactEmailInputEnabled;
}
