/*
 * Supplies a fixed user name and password to JavaMail whenever a mail session requests
 * authentication.
 */
package DALVIVIA;

import javax.mail.Authenticator;
import javax.mail.PasswordAuthentication;

final class CredentialAuthenticator extends Authenticator 
{
	private String userName;
	private String password;

	CredentialAuthenticator(String userName, String password) 
    {
		this.userName = userName;
		this.password = password;
	}
	
	/**
	 * Builds a new PasswordAuthentication from the stored pair on every request.
	 */
	protected final PasswordAuthentication getPasswordAuthentication() 
	{
		return new PasswordAuthentication(this.userName, this.password);
	}
}
