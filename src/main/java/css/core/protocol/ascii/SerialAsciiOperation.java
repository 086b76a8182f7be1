/*
 * Drives a device over a serial console: it sends ASCII commands and parses the text replies into
 * a DataObject. doOperation dispatches on the protocol key or the key to open or close the port
 * (with a session count), check the connection or prompt, log out, start a real-time session, or
 * run a table-driven command through doCmd. doCmd moves the device to the prompt the command needs
 * with changePrompt, fills "[%s]" slots from the DataObject parameters and sends the command
 * through PrivilegedCommandSender. It then checks the reply and copies values back into the
 * parameters. Many of these steps can fall into serialLogin, which asks the protocol listener for
 * credentials, logs in, runs password-ageing dialogs through handlePasswordChange and elevates
 * privileges. Most failures end as negative codes set on the DataObject.
 */
package css.core.protocol.ascii;

import css.core.appservices.cs.ConnectionService;
import css.core.connection.ConnectionInfo;
import css.core.protocol.Credentials;
import css.core.protocol.ProtocolListener;
import css.core.screens.security.passwordchange.ElevatePrivExpiredPasswordPrompt;
import css.core.screens.security.passwordchange.ElevatePrivUpdatePasswordPrompt;
import css.core.screens.security.passwordchange.PasswordChangePrompt;
import css.core.screens.security.passwordchange.ServiceExpiredPasswordPrompt;
import css.core.screens.security.passwordchange.ServiceUpdatePasswordPrompt;
import css.core.service.DataObject;
import css.core.service.NotFoundException;
import css.core.util.CssConstants;
import css.core.util.CssErrorCodes;
import css.core.util.CssLogger;
import css.core.util.LoginData;
import css.core.util.PasswordPromptScreen;
import css.core.util.popup.ErrorPopup;

import java.io.IOException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.Timer;
import java.util.TimerTask;
import java.util.function.Predicate;

/**
 * Implements the constant interfaces so their tables and codes are in scope. Each instance owns
 * one CssSerialPort and the state fields below that go with it.
 */
public class SerialAsciiOperation implements CssConstants, AsciiCmdsRulesTable, CssErrorCodes 
{
	private static final CssLogger LOG = CssLogger.getCssLogger(SerialAsciiOperation.class);
	private static final String   LOGIN_PROMPT = "login:";	
	private static final String   PASSWORD_PROMPT = "Password:";
	/**
	 * Matched case-sensitively with contains, so it finds "Old password" and "New password" but
	 * not "Password:", which starts with a capital letter.
	 */
	private static final String   NEW_PASSWORD_PROMPT = "password";	
	private static final String   LOGIN_FAILED = "ogin failed"; // can appear in upper or lower case prompt
	/**
	 * Only failures with cached credentials count toward this limit. Credentials typed by the user
	 * end the loop after one failed attempt.
	 */
	private static final int      MAX_LOGIN_ATTEMTPS = 2;
	private static final String   ENABLEPRIV = "enablepriv";
	private static final String   ENABLED = "ENABLED";
	private static final String   DISABLED = "DISABLED";
	private static final String   PASSWORD_CHANGE_REQUEST = "You are required to change your password immediately (password aged)";
	private static final String   OLD_PASSWORD = "Old password";
	private static final String   NEW_PASSWORD = "New password";
	private static final String   RETYPE_NEW_PASSWORD = "Retype new password";
	private static final String   PASSWORD_UPDATE_SUCCESS = "all authentication tokens updated successfully";
	private static final String   UNKNOWN_COMMAND = "Unknown command";
	private static final String   INSUFFICIENT_PRIVILEGES = "insufficient privileges";
	
	// Map containing error strings that for sure should appear from device at certain password change step
	// value = error code
	private static final Map<String, Integer> PASSWORD_CHANGE_ERRORS_EXPECTED = new HashMap<>();
	
	// Map containing error strings that should not appear at certain password change step
	// value = error code
	private static final Map<String, Integer> PASSWORD_CHANGE_ERRORS_UNEXPECTED = new HashMap<>();
	
	/**
	 * Used only as the second constructor argument of TimeoutSerialCommandSender in
	 * PrivilegedCommandSender.newSender.
	 */
	private static final int      FAILED_LOGIN_DELAY = 10000;
	private static final int      FAILED_LOGIN_TIMEOUT = 16500;  // when login failed, device will ask to login again with delay of ~10 secs
	private AsciiCmdParsingRules    asciiCmdParsingRules;	
	private CssSerialPort           cssSerialPort;	
	/**
	 * Rows of SESSION_TABLE: column 0 holds a prompt mode and column 1 the command that setPrompt
	 * sends to reach it.
	 */
	private Object[][]              promptRules;	
	/**
	 * Table index of the command doCmd is running. checkForReplyError reads it, and
	 * showPasswordPrompt calls checkForReplyError too, so it always refers to the most recent
	 * doCmd call.
	 */
	private int                     m_index = 0;
    /**
     * Number of openPort requests not yet matched by closePort. The port is closed only when this
     * count drops to zero or below.
     */
    private int                     totalSessionOpen = 0;
    /**
     * Last prompt row recorded by serialLogin. checkDevicePrompt returns it as parameter 0.
     */
    private String                  successfulLoginPrompt = null;
    private ErrorPopup errorPopup = new ErrorPopup();
    /**
     * Hand-off buffer: handlePasswordChange fills it after a successful change, and serialLogin or
     * elevatePrivileges then clones it and zeroes it.
     */
    private char[] changedPassword;
    
    static{
    	// Keys are searched as substrings of a device reply in displayPasswordChangeError. The
    	// values are the codes shown by ErrorPopup.
    	PASSWORD_CHANGE_ERRORS_EXPECTED.put("internal command error", -243);
    	PASSWORD_CHANGE_ERRORS_EXPECTED.put("authentication failure", -245);
    	PASSWORD_CHANGE_ERRORS_EXPECTED.put("bad password, has been used previously", -248);
    	PASSWORD_CHANGE_ERRORS_EXPECTED.put("bad password, non-compliance to change interval", -249);
    	
    	PASSWORD_CHANGE_ERRORS_UNEXPECTED.put(INSUFFICIENT_PRIVILEGES, -242);
    	PASSWORD_CHANGE_ERRORS_UNEXPECTED.put("unknown username", -244);
    	PASSWORD_CHANGE_ERRORS_UNEXPECTED.put("bad password, verification mismatch", -246);
    	PASSWORD_CHANGE_ERRORS_UNEXPECTED.put("bad password, does not meet strength requirements", -247);
    	
    	// add here any other unexpected errors 
    	PASSWORD_CHANGE_ERRORS_UNEXPECTED.put("unknown command option", -236);
    }

	// Constructors	
	public SerialAsciiOperation ()
	{
		// Command rules come from ASCII_CMDS_RULES_TABLE and prompt rules from SESSION_TABLE. Both
		// are looked up by index or by prompt name later.
		asciiCmdParsingRules = new AsciiCmdParsingRules (AsciiCmdsRulesTable.ASCII_CMDS_RULES_TABLE);
		cssSerialPort = new CssSerialPort();
		promptRules = AsciiCmdsRulesTable.SESSION_TABLE;	
	}
	
	/**
	 * Checks the protocol keys first and the key second, so a protocol key handled at the top wins
	 * over the key tests. Returns the same DataObject or the one doCmd returns, with any error
	 * code set on it.
	 */
	public DataObject doOperation (DataObject dataObject)
	{
    // Counts retries after the first doCmd call. With the limit of 2, a command is sent at most
    // three times.
    int retryCount = 0;

		if (dataObject.getProtocolKey() == 21000)
		{
			dataObject = openPort( dataObject);
		}
		else if (dataObject.getProtocolKey() == 21001)
		{
			dataObject = closePort( dataObject);
		}
		else if (dataObject.getProtocolKey() == 21005)
    {
			dataObject = checkSerialConnection(dataObject);
    }
    else if (dataObject.getProtocolKey() == 21010)
    {
      dataObject = checkDevicePrompt(dataObject);
    }
    else if (dataObject.getProtocolKey() == 21049)
    {
      dataObject = logout( dataObject);
    }
    else if(dataObject.getKey() == 10001)
    {			
    	if(dataObject.getProtocolKey() == 21008)
    	{
    		try
    		{
    			setDeviceToMainPrompt();
    		}
    		catch (SerialCmdTimeOutException e)
    		{
    			LOG.warn("doOperation - setDeviceToMainPrompt: ", e);
    			dataObject.setError(-15);
    		}
			catch (IOException e)
			{
				LOG.warn("doOperation - setDeviceToMainPrompt: ", e);
				dataObject.setError(-16);
			}
			// Errors from setDeviceToMainPrompt are recorded, but changePrompt still runs, and a
			// nonzero result from it sets its own code. The real-time session starts only once the
			// device is at the "RAP:" prompt.
			int i = changePrompt ("RAP:");
			if (i != 0)
			{
				dataObject.setError (i);
			}
			else
			{
				i = cssSerialPort.startSession(dataObject);
				if (i!= 0)
				{
					dataObject.setError(i);
				}					
			}
    	}
    	else
    	{
      	LOG.warn ("doOperation: Real Time SERIAL_CMD_OPERATION_NOT_SUPPORTED for ProtocolKey ="
      			+ dataObject.getProtocolKey());    	
      	dataObject.setError(-1);
    	}
    }
    else if (dataObject.getKey() == 10002)
    {
    	// The command runs once here, without the retry loop used for the other table commands.
    	if(dataObject.getProtocolKey() == 21009)
    	{
    		try
    		{
    			if (cssSerialPort.isPortIntialized())
    			{
    				int index = asciiCmdParsingRules.getIndex(dataObject.getProtocolKey());
        	    dataObject = doCmd( dataObject, index);
    			}
          else
          {
          	LOG.error ("doOperation - SERIAL_PORT_NOT_OPEN");
          	dataObject.setError(-12);
          }	    			
    		}
        catch (NotFoundException e)
        {
        	LOG.error( "doOperation - SERIAL_CMD_OPERATION_NOT_SUPPORTED for ProtocolKey ="
        		+ dataObject.getProtocolKey(), e);
        	dataObject.setError(-1);
        } 
        // Reached whether the command succeeded, failed or the port was not open, so the session
        // always ends.
        cssSerialPort.stopSession();
    	}
    	else
			{
				LOG.error("doOperation - Real Time SERIAL_CMD_OPERATION_NOT_SUPPORTED for ProtocolKey ="
        		+ dataObject.getProtocolKey());
			}				
    }
    else
    {
      try
      {
		    if (cssSerialPort.isPortIntialized())
		    {
		    	int index = asciiCmdParsingRules.getIndex(dataObject.getProtocolKey());		    	
		    	
		    	/* 
				 * Note: Temporary data holder for command retry. 
				 * We need these because the needed data might been changed from before doCmd execution and be lost after redoing the command.
				 */
		    	Object[] argsList = null;

		    	// updateDataObjFromReply writes reply values into parameter 0. Restoring the saved
		    	// inputs before a retry keeps the command from being rebuilt with an earlier reply
		    	// as its argument.
		    	if( dataObject.getParameterValuesArray() != null )
		    	{
		    		argsList = new Object[dataObject.getParameterValuesArray().length];
		    		
		    		for (int i=0; i<argsList.length; i++)
		    		{
		    			argsList[i] = dataObject.getParameterValue(i);
		    		}
		    	}		    	
		    	
		    	dataObject = doCmd( dataObject, index);
		    	
		    	// doCmd sets -13 when a reply does not match the expected tokens or when buildCmd
		    	// or updateDataObjFromReply throws SerialCmdFailedException. Those are the only
		    	// failures retried.
		    	while(retryCount < 2 && dataObject.getError() == -13)
		    	{
		    		retryCount++;
		    		
		    		if( argsList != null)
		    		{
		    			for (int i=0; i<argsList.length; i++)
				    	{
		    				dataObject.setParameterValue (i, argsList[i]);
				    	}
		    		}
		    		
		    		// Cleared first because doCmd only ever sets nonzero codes, so a stale -13
		    		// would otherwise end the loop as a failure.
		    		dataObject.setError(0);

		    		dataObject = doCmd( dataObject, index);
		    	}
		    }
		    else
		    {
		    	LOG.error("doOperation - SERIAL_PORT_NOT_OPEN");
		    	dataObject.setError(-12);
		    }
      }
      catch (NotFoundException e)
      {
        LOG.error("doOperation - SERIAL_CMD_OPERATION_NOT_SUPPORTED for ProtocolKey =" + dataObject.getProtocolKey(), e);
        dataObject.setError(-1);
      } catch (Exception e)
      {
      	LOG.error("doOperation - General Exception = " + dataObject.getProtocolKey(), e);
      	dataObject.setError(-13);
      }
    }
		return dataObject;
	}

	private DataObject openPort(DataObject dataObject)
	{
		// First open actually opens the port. The count goes up only when opening succeeds, so a
		// failed open needs no closePort.
		if (cssSerialPort.isPortIntialized() == false)
		{
	    int error = initiatePort();
		    
    	if (error == 0)
    	{
        totalSessionOpen++;
    	}
    	else
    	{
      	LOG.warn("doOperation - SERIAL_FAIL_TO_OPEN_SERIAL_PORT : " + error);
      	dataObject.setError(error);
    	}
		}
		else
		{
			// Port already open: just count another user, so closePort keeps the port open until
			// every open has been matched.
			totalSessionOpen++;
		}
		return dataObject;
	}	

  private DataObject checkSerialConnection(DataObject dataObject)
  {
    // Reports -18 if the port was never opened or is no longer active. Nothing is sent to the
    // device.
    if (!cssSerialPort.isPortIntialized() || !cssSerialPort.isPortActive())
      dataObject.setError(-18);
      
    return dataObject;
  }
  
  private DataObject logout(DataObject dataObject)
  {
    if (cssSerialPort.isPortActive())
    {
      try
      {
        // The reply to "exit" is not examined. Only IO and timeout failures set an error.
        cssSerialPort.sendSyncData("exit");
      } catch (IOException e)
      {
        LOG.warn("IO Exception on serial command!", e);
        dataObject.setError(-16);
      } catch (SerialCmdTimeOutException e)
      {
        LOG.warn("Timeout while logout!", e);
        dataObject.setError(-15);
      }
    } else {
      LOG.warn("Serial port is not active. Cannot logout!");
      dataObject.setError(-18);
    }
    return dataObject;
  }
  
  private DataObject checkDevicePrompt(DataObject dataObject)
  {
    try
    {
      // The text the device currently shows goes to serialLogin, which logs in if it is a login
      // prompt or records it as the current prompt otherwise.
      String response = cssSerialPort.getDevicePrompt();

      if (response == null)
        dataObject.setError(-1);
      else
      {        
        Boolean logged = serialLogin(response);
        
        // Only Boolean.FALSE counts as a failure. A null result, returned when the text is already
        // past login, is treated as success, and parameter 0 then gets the recorded prompt.
        if(logged != Boolean.FALSE)
        	dataObject.setParameterValue(0, successfulLoginPrompt);
        else
        {
        	LOG.trace("checkDevicePrompt - Cancel pressed");
        	dataObject.setError(-1);
        }	      	
      }        
    } 
    catch (Exception e)
	{
		LOG.error("checkDevicePrompt - General Exception = " + dataObject.getProtocolKey(), e);
		dataObject.setError(-1);
	}
    
    return dataObject;
  }
    
    /**
     * Works through console text until a non-login prompt is reached or the attempts run out.
     * Returns TRUE after login and elevation succeed, FALSE on cancel, timeout or rejected
     * credentials, and null when it leaves at a non-login prompt before any attempt. It is also
     * used as a Predicate through this::serialLogin.
     */
    Boolean serialLogin(String firstPrompt)
    {
    	String input = firstPrompt;
    	Credentials credentials = null;
    	int failedLoginNumber = 0;
    	Boolean logged = null;
    	boolean passwordExpired = false;
    	boolean loggedIn = false;
    	LoginData loginData = new LoginData();
    	ProtocolListener preProtocolListener = ConnectionService.getProtocolListener();
		// The current timeout property is saved, defaulting to "5000" when unset, so it can be
		// restored after the longer login timeout.
		String serialAsciiTimeout = System.getProperty("css.serialASCIITimeout", Integer.toString(5000));
    	
    	try
    	{
	    	// update timeout to value longer than delay after failed login
    		System.setProperty("css.serialASCIITimeout", Integer.toString(FAILED_LOGIN_TIMEOUT));
    		    	
	    	while(failedLoginNumber < MAX_LOGIN_ATTEMTPS)
	    	{
	    		loggedIn = false;
	    		String untrimmedInput = input;
	    		input = input.trim();
	    		
		    	// For example, text ending "...\nhost login:" goes to the credential request
		    	// below, while text whose last row is a shell prompt is recorded and ends the
		    	// loop.
		    	if(input.endsWith(LOGIN_PROMPT) == false)
		    	{
		    		// check if login failed after previous login 
		    		String[] responseRows = input.split("\n");				    			
		    		String lastRow = responseRows[responseRows.length - 1];				    				    			
		    		
		    		// After a failed login, or when the last row is blank, the port buffer is
		    		// polled until text arrives or 16.5 s pass. The new text is then re-examined
		    		// by the continue at the end of this branch.
		    		if(lastRow.contains(LOGIN_FAILED) || lastRow.trim().equals(""))
		    		{
    				TimeoutTask timeoutTask = new TimeoutTask(FAILED_LOGIN_TIMEOUT);    				
		    			do
		    			{
		    				input = cssSerialPort.getRsBuffer();
		    			}
		    			while(input.trim().equals("") && timeoutTask.isTimeoutElapsed() == false);
		    			
		    			timeoutTask.stop();
		    			if(timeoutTask.isTimeoutElapsed() == true)
		    			{
		    				LOG.trace("serialLogin - timeout");
			    			// Nothing arrived in time, so the method reports failure without
			    			// asking for credentials.
			    			logged = Boolean.FALSE;
			    			
			    			break;
		    			}
		    		}
		    		else if(lastRow.contains(NEW_PASSWORD_PROMPT))
		    		{ 
		    			// send empty password
		    			input = cssSerialPort.sendSyncData("");
		    		}		    		
		    		else
		    		{
		    			//save prompt after successful login
		    			successfulLoginPrompt = lastRow;
			    		// Leaves the loop at a non-login prompt. logged keeps its value: null if
			    		// no attempt has been made yet.
			    		break;
		    		}
		    		// Goes back to the top with the new input, without counting an attempt.
		    		continue;
		    	}

		    	// Set to FALSE before each attempt, so every break below reports failure unless
		    	// the success path sets TRUE.
		    	logged = Boolean.FALSE;
		    	passwordExpired = false;
		    	successfulLoginPrompt = null;
		    	
		    	// everything the device printed before the login prompt is shown as banner
		    	loginData.setWarningBannerText(untrimmedInput.substring(0, untrimmedInput.length() - LOGIN_PROMPT.length() - 1));
		    	loginData.setLoginWindowName("Serial Login");
		    	
		    	// While the serial connection is being cancelled, no request is made and
		    	// credentials keep their previous value. On the first pass that value is null,
		    	// which ends the loop as a cancel.
		    	if (!ConnectionService.isCancelSerialConnection())
		    	 credentials = preProtocolListener.requestCredentials(loginData);
		    	
		    	if(credentials == null)
		    	{
		    		// no credential returned => cancel pressed
		    		break;
		    	}
		    	
		    	String response = cssSerialPort.sendSyncData(credentials.getUsername());
	
		    	// The password is sent only if the reply to the username asks for one. Any other
		    	// reply leaves loggedIn false, and the attempt fails.
		    	if(response.contains(NEW_PASSWORD_PROMPT) )
	    		{			    			
		    		char[] chPass = credentials.getPassword();
		    		if(null != chPass)
		    		{
		    			response = cssSerialPort.sendSyncDataChar(chPass);
		    			// The returned array is zeroed once it has been written to the port.
		    			Arrays.fill(chPass, (char)0);
		    		}
		    		else
		    		{
		    			LOG.error("Null pointer occures: tabPassword");
		    			break;
		    		}	    			
		    		
		    		TimeoutTask timeoutTask = new TimeoutTask(FAILED_LOGIN_TIMEOUT);
		    		// Polls for up to 16.5 s, since the device may wait about 10 s before
		    		// answering a rejected password.
		    		while(response.trim().equals("") && timeoutTask.isTimeoutElapsed() == false)
		    		{
		    			response = cssSerialPort.getRsBuffer();
		    		}		    			
		    		timeoutTask.stop();
		    		if(timeoutTask.isTimeoutElapsed() == true)
		    		{
		    			LOG.trace("serialLogin - tiemout");
		    			break;
		    		}	
		    		
		    		passwordExpired = false;
		    		
		    		// failedLoginError is true, so a failed change comes back as LOGIN_FAILED text
		    		// and is rejected by the check below.
		    		if(response.contains(PASSWORD_CHANGE_REQUEST))
		    		{
		    			response = handlePasswordChange(new ServiceExpiredPasswordPrompt(), response, true);	
		    			passwordExpired = true;
		    		}	    	
		    		
		    		// Success is judged only by the absence of "ogin failed" in the reply.
		    		if(response.contains(LOGIN_FAILED) == false)
		    		{			    		
			    		//login passed or passsword expired (first prompt for old password appeared)
			    		loggedIn = true;
		    		}
	    		}
		    	
		    	if(loggedIn == true)
		    	{
		    		if(passwordExpired == true)
		    		{
		    			// The new password is cloned before the shared buffer is zeroed, so the
		    			// stored credentials hold the changed password.
		    			char[] newPassword = changedPassword.clone();		    			
		    			Arrays.fill(changedPassword, (char)0);
		    			credentials.setPassword(newPassword);
		    		}
		    		
					//elevate privilages
					if(elevatePrivileges(credentials) == false)
					{
						// If elevation fails, the session is left with "exit".
						input = cssSerialPort.sendSyncData("exit");
						
					    // With cached credentials, the text after the echoed "exit" becomes the
					    // next input and the loop continues without counting a failure. With
					    // user-entered credentials the loop stops with FALSE.
					    if(!credentials.isEnteredByUser()) {
                            // device reply is the echoed "exit" and "\r\n" followed by the next prompt
                            input = input.substring("exit".length() + 2);
                            continue;
                        }else{
                            break;
                        }
					}
					
					// Credentials are stored only after elevation succeeds, and after any password
					// change has been copied in.
					preProtocolListener.storeRequestedCredentials(credentials);
					logged = Boolean.TRUE;
					//save prompt after successful login
					String []responseRows = response.split("\n");
					// The prompt is taken from the last row of the reply to the password, not from
					// the elevation reply.
					successfulLoginPrompt = responseRows[responseRows.length - 1].trim();
					break;
			    }
		    	
		    	if(credentials.isEnteredByUser()) //new credentials are already in db
		    	 break;
		    	
		    	LOG.warn("serialLogin - Failed to login with cached credentials");
		    	
		    	failedLoginNumber++;				    	
	    	}
    	}
    	catch (Exception e) 
        {
        	LOG.error("serialLogin - General Exception", e);        
        }
    	
    	// Runs after caught exceptions as well, because the catch above does not rethrow.
    	System.setProperty("css.serialASCIITimeout", serialAsciiTimeout);
    	return logged;
    }



	/**
	 * Sends "enablepriv -E" and supplies the elevated password when the device asks for it.
	 * Handles an expired elevated password, then returns true only if the final reply contains
	 * "ENABLED". Any exception gives false.
	 */
	private boolean elevatePrivileges(Credentials credentials)
	{
		boolean priviegesElevated = true;
		
		try
		{
			// switch to privileged mode and check if it was successfull
			String response = cssSerialPort.sendSyncData(ENABLEPRIV + " -E");
			
			if(response.contains(NEW_PASSWORD_PROMPT))
			{
				char[] elevationPassword = credentials.getElevatedPrivPassword();
				response = cssSerialPort.sendSyncDataChar(elevationPassword);
				// The elevated-privilege password array is zeroed right after it is sent.
				Arrays.fill(elevationPassword, (char)0);
				
				TimeoutTask timeoutTask = new TimeoutTask(FAILED_LOGIN_TIMEOUT);
				while(response.trim().equals("") && timeoutTask.isTimeoutElapsed() == false)
	    		{
					response = cssSerialPort.getRsBuffer();
	    		}		    			
	    		timeoutTask.stop();
	    		if(timeoutTask.isTimeoutElapsed() == true)
	    		{
	    			LOG.trace("elevatePrivileges - timeout");
	    			priviegesElevated = false;
	    		}
	    		else if(response.contains(PASSWORD_CHANGE_REQUEST))
				{
		    		// Success here is judged by the update-success text. A failed change returns
		    		// LOGIN_FAILED, which lacks that text.
		    		response = handlePasswordChange(new ElevatePrivExpiredPasswordPrompt(), response, true);
		    		if(response.contains(PASSWORD_UPDATE_SUCCESS))
		    		{
		    			char[] newPassword = changedPassword.clone();		    					    			
		    			Arrays.fill(changedPassword, (char)0);
		    			credentials.setElevatedPrivPassword(newPassword);
		    		}
		    		else
		    		{
		    			priviegesElevated = false;
		    		}				    		
				}
			}
			
			// This check also applies after a successful password change, so the reply that ends
			// the change must contain "ENABLED" as well.
			if(response.contains(ENABLED) == false)
			{
				priviegesElevated = false;			    		
			}
		}
		catch (Exception e) 
		{
			priviegesElevated = false;
			LOG.error("elevatePrivileges - General Exception", e);			
		}		
		return priviegesElevated;	
	}
	
	/**
	 * Runs the old, new and retype password dialog while the device asks for "Old password",
	 * taking the values from the given prompt screen. Returns the device's last reply. On failure
	 * it returns LOGIN_FAILED when failedLoginError is true, and the last reply otherwise. On
	 * success the new password is left in changedPassword.
	 */
	private String handlePasswordChange(PasswordChangePrompt prompt, String handledResponse, boolean failedLoginError)
	{
		// Starts as true, so a reply without "Old password", a timeout or a missing prompt all
		// count as failure.
		boolean loginFailed = true;
		String response;
		
		if(null == prompt)
		{
			// error - incorrect value passed
			LOG.error("handlePasswordChange - PasswordChangePrompt is null!");
			// A null prompt returns LOGIN_FAILED whatever failedLoginError is.
			return LOGIN_FAILED;
		}
		
		response = handledResponse;
		
		try
		{
			while(response.contains(OLD_PASSWORD))
			{
				// send OldPassword
				prompt.displayScreen();
    			
    			if(prompt.isOkButtonPressed())
    			{
	    			response = cssSerialPort.sendSyncDataChar(prompt.getOldPassword());
	    			
	    			if(response.contains(NEW_PASSWORD))
					{
		    			response = cssSerialPort.sendSyncDataChar(prompt.getNewPassword());
		    			
		    			if(response.contains(RETYPE_NEW_PASSWORD))
						{
			    			response = cssSerialPort.sendSyncDataChar(prompt.getConfirmNewPassword());	 
							
				    		// Waits up to 5 s for the device's verdict after the retyped password.
				    		TimeoutTask timeoutTask = new TimeoutTask(5000);
				    		while(response.trim().equals("") && timeoutTask.isTimeoutElapsed() == false)
				    		{
				    			response = cssSerialPort.getRsBuffer();
				    		}		    			
				    		timeoutTask.stop();
				    		if(timeoutTask.isTimeoutElapsed() == true)
				    		{
				    			LOG.trace("handlePasswordAgeing - timeout");
				    			break;
				    		}
				    		
				    		// The device asked for the old password again: an error is shown
				    		// without the extra invalid-login popup, and the dialog is displayed
				    		// again.
				    		if(response.contains(OLD_PASSWORD))
				    		{
				    			displayPasswordChangeError(response, false);
				    			continue;
				    		}
				    		
				    		// For ServiceExpiredPasswordPrompt, any reply without "ogin failed"
				    		// passes. Every other prompt type needs the update-success text.
				    		loginFailed = false;
				    		
				    		//for SERVICE check if password update failed
				    		if(prompt instanceof ServiceExpiredPasswordPrompt)
				    		{
					    		if(response.contains(LOGIN_FAILED) == true)
					    		{
					    			loginFailed = true;
					    		}
				    		}
				    		//for PRIVILEGE always, consider successful change by string name
				    		else if(response.contains(PASSWORD_UPDATE_SUCCESS) == false)
			    			{
				    			loginFailed = true;
			    			}
				    		
				    		//display error
				    		if(loginFailed)
				    		{
				    			// The popup for the matched code is shown, plus the invalid-login
				    			// popup when failedLoginError is true.
				    			displayPasswordChangeError(response, failedLoginError);
				    			break;
				    		}
				    		
				    		// getNewPassword is called again here. Its array is copied into the
				    		// shared field and then zeroed.
				    		char chPass[] = prompt.getNewPassword();	
		    				
			    		    changedPassword = new char[chPass.length];
			    		    System.arraycopy(chPass, 0, changedPassword, 0, chPass.length);
		    				Arrays.fill(chPass, (char)0);
			    			
			    			// success
					    	break;
		    			}
		    			else
		    			{	// unexpected
		    				LOG.error("handlePasswordAgeing - Retype New Password prompt not received.");
		    				break;
		    			}
					}
					else
					{	// unexpected
						LOG.error("handlePasswordAgeing - New Password prompt not received.");
						break;
					}
    			}
				else
    			{	// cancel
    				// On cancel, a carriage return is sent every 10 ms until the reply no longer
    				// contains "password", which clears the remaining device prompts.
    				do
    				{	
	    	    		response = cssSerialPort.sendCr();
	    	    		Thread.sleep(10);
    				}while(response.contains(NEW_PASSWORD_PROMPT));    				
    				
    				break;
    			}
			}
		}
    	catch (Exception e) 
        {
        	LOG.error("handlePasswordAgeing - General Exception", e);        
        }
    	
    	//failed
    	if(loginFailed == true)
    	{
    		// In update mode (failedLoginError false) the raw reply is returned, and callers look
    		// for the success text in it.
    		response = failedLoginError ? LOGIN_FAILED : response;
    	}
		
		return response;
	}

    /**
     * Decrements the session count only while the port is initialized, and closes the port when
     * the count reaches zero or below. A negative count is only logged.
     */
    private DataObject closePort( DataObject dataObject)
    {
	    if (totalSessionOpen < 0) 
	    {
		    LOG.error("closePort -  closing port that is not open, m_TotalSessionOpen = " + totalSessionOpen);
	    }
	    else if (cssSerialPort.isPortIntialized())
	    {	    	
	      totalSessionOpen--;
		    if (totalSessionOpen <= 0)
		    {	
			    cssSerialPort.closePort();					
		    }
	    }
      return dataObject;
    }

	/**
	 * Runs one table command. On a locked real-time port it sends the command asynchronously,
	 * without parsing. Otherwise it sets the prompt, sends the command, handles password and login
	 * states, checks the reply and fills parameter 0. Exceptions are mapped to -16, -15 or -13.
	 */
	private DataObject doCmd( DataObject dataObject, int index)
	{
		// Stored for checkForReplyError, which reads the rules by this index.
		this.m_index = index;
		    
		try
		{
			int errorCode;
			if (cssSerialPort.isPortLocked() == true)
			{
				// The command is sent only if the prompt it needs equals the current real-time
				// prompt. Otherwise -1 is set and nothing is sent.
				if (asciiCmdParsingRules.getPreCmdPromptMode(index).equals(
						cssSerialPort.getRealTimePrompt())) 
				{
					String cmd = buildCmd (asciiCmdParsingRules.getCmd(index), dataObject);
					errorCode = cssSerialPort.sendAsyncData (cmd);
					if (errorCode != 0)
					{
						dataObject.setError(errorCode);
					}
				}
				else
				{
					LOG.warn("The command requested can't be sent in " 
							+ cssSerialPort.getRealTimePrompt() + " Mode");
					errorCode = -1;
					dataObject.setError(errorCode);
				}
			}
			else
			{
				// A nonzero result skips sending, and the code is set at the end of the method.
				errorCode = changePrompt( asciiCmdParsingRules.getPreCmdPromptMode(index));
				String reply = null;
				   
				if(errorCode == 0)
				{
					String command = buildCmd (asciiCmdParsingRules.getCmd(index), dataObject);
					// Multi-line response mode is switched on only for protocol keys 21158 and
					// 21159. It is switched off after a send that returns status 0.
					cssSerialPort.m_multiLineResponse = 
						( (dataObject.getProtocolKey() == 21158) || (dataObject.getProtocolKey() == 21159) );
					
					PrivilegedCommandSender privilegedCommandSender = new PrivilegedCommandSender();
					// serialLogin is passed in so the sender can log in again when the device
					// rejects the command for privileges.
					reply = privilegedCommandSender.send(command, this::serialLogin);
					errorCode = privilegedCommandSender.getStatus();
					
					// A normal reply whose last row is a prompt makes serialLogin record that row
					// and return null, so errorCode stays 0. A reply asking for "Old password"
					// starts a password update instead.
					if(errorCode == 0)
					{
						if(reply.contains(OLD_PASSWORD))
						{
							//logged with expired password
							if(command.contains(ENABLEPRIV))
							{
								//update privileges password
								reply = handlePasswordChange(new ElevatePrivUpdatePasswordPrompt(), reply, false);
							}
							else
							{
								//update service password
								reply = handlePasswordChange(new ServiceUpdatePasswordPrompt(), reply, false);
							}	
							
							// -19 means the device did not confirm the update.
							if(reply.contains(PASSWORD_UPDATE_SUCCESS) == false)
							{
								errorCode = -19;
							}
						}
						
						//password was entered manually or is invalid
						if(reply.contains(PASSWORD_PROMPT))
						{
							// display password prompt once again
							errorCode = showPasswordPrompt();
							// When showPasswordPrompt succeeds, an empty line is sent and its
							// reply replaces the command reply for the checks below.
							if(errorCode == 0)
							{
								// send empty password
								reply = cssSerialPort.sendSyncData("");
							}
						}
						else
						{
							//login will detect cancel button and change error code						
							if(serialLogin(reply) == Boolean.FALSE)
		      					errorCode = -1;
						}
						
						cssSerialPort.m_multiLineResponse = false;    	  
					}
				}

				// The reply checks run only while no earlier step has failed.
				if(errorCode == 0)
				  errorCode = checkForReplyError(reply);
			
				if(errorCode == 0)
				{
					reply = handleEmptyString (reply);
					
					String cmdPromptMode = asciiCmdParsingRules.getCmdPromptMode (index);					
					// The expected reply plus the prompt mode form the pattern used to pull the
					// value out of the reply.
					dataObject = updateDataObjFromReply(reply, 
														buildReplyValidationStr (asciiCmdParsingRules.getReply(index), 
																				 asciiCmdParsingRules.getCmdPromptMode(index)), 
														dataObject, 
													    cmdPromptMode);
				}
			}			     
			     // Single place where codes from the non-exception paths reach the DataObject.
			     if (errorCode != 0)
				  dataObject.setError(errorCode);
		} 
		    catch (IOException e)
		     {
			     LOG.error("doCmd - IOException ", e);
			     dataObject.setError(-16);
		     }
		    catch (SerialCmdTimeOutException e)
		    {
	 		     LOG.error("doCmd - SERIAL_CMD_RESPONSE_TIMEOUT", e);	
			     dataObject.setError(-15);		    	
		    }
		    catch (SerialCmdFailedException e)		    
		    {
		    	LOG.error("doCmd - serial command failed", e);
		    	// Raised by buildCmd or updateDataObjFromReply. The -13 makes doOperation retry
		    	// the command.
		    	dataObject.setError(-13);
		    }

	    return dataObject;
    }

	/**
	 * Maps a device reply to a password-change error code and shows it with ErrorPopup. Expected
	 * messages are searched first, then unexpected ones (which are logged), and -236 is used when
	 * nothing matches or the message is null. If loginInvalid is true, a second popup with -235
	 * follows. Both maps are HashMaps, so if a reply contains several keys, which one wins depends
	 * on iteration order.
	 */
	private void displayPasswordChangeError(String errorMessage, boolean loginInvalid)
	{
		Integer errorCode = null;
		
		if(errorMessage != null)
		{
			for(String msg : PASSWORD_CHANGE_ERRORS_EXPECTED.keySet())
			{
				if(errorMessage.contains(msg))
				{
					errorCode = PASSWORD_CHANGE_ERRORS_EXPECTED.get(msg);
					break;
				}
			}	
			
			if(errorCode == null)
			{
				for(String msg : PASSWORD_CHANGE_ERRORS_UNEXPECTED.keySet())
				{
					if(errorMessage.contains(msg))
					{
						LOG.warn("Unexpected reply received from device matched = " + msg);
						errorCode = PASSWORD_CHANGE_ERRORS_UNEXPECTED.get(msg);
						break;
					}
				}	
				
			}

			//message does not contain some of mapped errors
			if(errorCode == null)
			{
				errorCode = -236;
				LOG.error("displayPasswordChangeError - Cannot match error code for device reply = " + errorMessage);
			}
		}
		
		// message is null 
		else
		{
			LOG.error("displayPasswordChangeError - Unexpected device reply = null");
			errorCode = -236;
		}
		
		//errorPopup is blocking GUI as a popup
		errorPopup.display(errorCode.intValue());
		
		if(loginInvalid == true)
		{
			errorPopup.display(-235);
		}
	}
	
	/**
	 * Returns 0 when the reply looks valid. A "?(n)" marker becomes a negative code. When the rule
	 * has no expected reply, the reply tokens must follow the command template's tokens. A null or
	 * empty expected-reply rule with an empty reply also passes.
	 */
	private int checkForReplyError( String reply)
	{
		int retVal = 0;
		String cmdPromptMode = asciiCmdParsingRules.getCmdPromptMode(m_index);
		String expectedReply = asciiCmdParsingRules.getReply(m_index);
		String cmd = asciiCmdParsingRules.getCmd(m_index);
		String errorNumberStr = "";
		
		StringTokenizer stReply = new StringTokenizer (reply);
		StringTokenizer stCmd = new StringTokenizer (cmd);


		if( reply.contains("?("))
		{
			try
            {
				// The number is read between "?(" and the first ")" in the reply. Any parse or
				// substring failure gives -14.
				errorNumberStr = reply.substring(reply.indexOf("?(") + 2, reply.indexOf(")"));
				
	        	int errorNumber = Integer.parseInt(errorNumberStr);

	        	// For example, "?(5)" gives -5 - 65328 = -65333.
	        	retVal  = -(errorNumber) - 65328; 
            }
            catch(NumberFormatException e)
            {
            	LOG.error( "checkForReplyError - cannot convert to number: " + errorNumberStr, e);
            	
            	retVal = -14;
            }
            catch (Exception e) 
	        {
	        	LOG.error("checkForReplyError - General Exception", e);
	        	
	            retVal = -14;
	        }			
		}
		// if reply is not empty, do some specific comparisons
		else if(stReply.hasMoreTokens() && (expectedReply == null)) 
		{
			while(stReply.hasMoreTokens())			
			{
				String token1 = stReply.nextToken();
	
				// A final token equal to the prompt mode ends the comparison without error. A
				// reply shorter than the template also passes.
				if(token1.equals(cmdPromptMode) && (stReply.hasMoreTokens() == false) ) 
				{  
					// last one is prompt mode (might not be reply for real time command)
					break;
				}				
	
				if(stCmd.hasMoreTokens())
				{
					String token2 = stCmd.nextToken();
	
					// For template "SET [%s]" and prompt "RAP:", the reply "SET 7 RAP:" passes,
					// while "SET 7 X RAP:" fails with -13 because X has no template token to
					// match.
					if(token1.equals(token2) == false && token2.equalsIgnoreCase("[%s]") == false)
					{
						LOG.warn("Not getting the expected reply, doesn't match");
						retVal = -13;
						break;
					}
				}
				else
				{
					LOG.warn("Not getting the expected reply, unexpected token");
					retVal = -13;
					break;
				}
			}
		}

		return retVal;
	}
	
	/**
	 * Finds the first "=" and the first "RSS:". When both are past index 0 and the position of
	 * "RSS:" minus that of "=" is at most 4 (negative differences included), it keeps the text
	 * through two characters past "=" and from three characters before "RSS:", putting "N/A"
	 * between them, or " N/A" when the difference is under 4. For "x=   RSS:", "=" is at 1 and
	 * "RSS:" at 5, giving "x= N/A   RSS:". Otherwise the string is returned unchanged.
	 */
	private String handleEmptyString(String str)
	{
		// if the value between "=" and the following "RSS:" label is empty, "N/A" is inserted in its place

		String firstPart = "RSS:";
		String secondPart = "=";
		
		int firstPartPosition = str.indexOf(secondPart);
    	int secondPartPosition = str.indexOf(firstPart);
    	int diff = secondPartPosition - firstPartPosition;
    	
    	if((firstPartPosition > 0) && (secondPartPosition > 0) && (diff <= 4))
    	{
    		String firstHalf = str.substring(0, firstPartPosition + 2);
    		String secondHalf = str.substring(secondPartPosition - 3);
    		
    		if(diff == 4)
    		{
    			str = firstHalf + "N/A" + secondHalf;
    		}
    		else
    		{
    			str = firstHalf + " N/A" + secondHalf;
    		}    		   		
    	}

    	return str;
	}
		
	/**
	 * Replaces each "[%s]" token with the next parameter's toString and rejoins all tokens with
	 * single spaces. For example, "SET [%s] [%s]" with parameters "A" and 5 becomes "SET A 5 ",
	 * with a trailing space. A missing or null parameter sets -3 and throws
	 * SerialCmdFailedException. Commands without "[%s]" are returned unchanged.
	 */
	private String buildCmd( String cmd, DataObject dataObject) throws SerialCmdFailedException
	{
		String preparedCmd = cmd;
		int paramIndex = -1;
	    
	    if(isDataRequierdForCmd(preparedCmd))
	    {
	        StringTokenizer st = new StringTokenizer (cmd);        	
	        StringBuilder builder = new StringBuilder();
	        
	        while(st.hasMoreTokens())
	    	{    					
	    		String token = st.nextToken();
	    		
	    		if(token.equals("[%s]"))
	    		{
	    			paramIndex++;
	    		    try
                    {
	    		      token = dataObject.getParameterValue(paramIndex).toString();
                    } catch (Exception e)
                    {
                        LOG.error("buildCmd - Failed to prepare command", e);
      		    	    dataObject.setError(-3);
      			        throw new SerialCmdFailedException ("Failed to prepare Cmd:" + cmd +
          					" For Sending");                        
                    }
	    		}
	    		
	    		// Every token, including the last, gets a trailing space, and runs of whitespace
	    		// in the template collapse to a single space.
	    		builder.append(token).append(" ");
	    	}
	        	
	    	preparedCmd = builder.toString();
	      }    	
	    	
	      return preparedCmd;
	}	
		
	/**
	 * The pattern is the expected reply followed by the prompt mode, or the prompt mode alone when
	 * the rule has no reply.
	 */
	private String buildReplyValidationStr(String reply, String cmdPromptMode)
	{
		if( reply == null)
		{
			return cmdPromptMode;
		}
		return reply + " " + cmdPromptMode;
	}        

	/**
	 * Only parameter 0 is ever written. Patterns with three or more tokens, or not starting with
	 * "[%s]", are matched token by token. A two-token pattern such as "[%s] RAP:" takes the whole
	 * reply up to the last prompt mode. A literal pattern token missing from the reply sets -3 and
	 * throws SerialCmdFailedException.
	 */
	private DataObject updateDataObjFromReply (String reply, String replyValidationStr, 
			                                   DataObject dataObject, String cmdPromptMode) throws SerialCmdFailedException
	{
		int paramIndex  = -1;
		StringTokenizer stJustReplyOnly = new StringTokenizer(replyValidationStr);
		StringTokenizer stReply = new StringTokenizer(reply);
		
		// countTokens is read before nextToken, so it still counts the token that nextToken
		// consumes.
		if(stJustReplyOnly.countTokens() >= 3 || stJustReplyOnly.nextToken().equals("[%s]") == false )
		{
			StringTokenizer stReplyValidationStr = new StringTokenizer(replyValidationStr);

			while(stReplyValidationStr.hasMoreTokens())
			{
				String validationString = stReplyValidationStr.nextToken();
				
				if(validationString.equals("[%s]") == false)
				{
					boolean tokenFound =false;
					
					while(stReply.hasMoreTokens())
					{
						String replyToken = stReply.nextToken();
						
						// Literal tokens are searched forward through the reply, skipping
						// unmatched reply tokens. A token already passed cannot be found again.
						if(validationString.equals(replyToken))
						{
							tokenFound =true;
							break;
						}
					}
					
					if(tokenFound == false)
					{
						dataObject.setError(-3);
						throw new SerialCmdFailedException (reply);
					}
				}
				else
				{  
					paramIndex++; 
					// For pattern "VAL= [%s] RAP:" and reply "VAL= 12 34 RAP:", the value becomes
					// "12 34", because every token equal to the prompt mode is skipped.
					String newParamterValue= stReply.nextToken();
					
					// the rest of the reply, without the prompt mode, forms the value
					while(stReply.hasMoreTokens())				
					{
						String token = stReply.nextToken();
						
						if(token.equals(cmdPromptMode) == false)
		        		{
		        			newParamterValue += " " + token;	   
		        		}
					}
					
					dataObject.setParameterValue(paramIndex, newParamterValue);
					
					// only the first "[%s]" is filled
					return dataObject;
				}		
			}

			return dataObject;
		}
		
		// reply consists of a single value: return all response up to the prompt mode
		paramIndex++;
		// For reply "12 34\r\nRAP:" with prompt "RAP:", the value is "12 34\r\n". If the prompt is
		// absent, the whole reply is used.
		int delimiterIndex = reply.lastIndexOf(cmdPromptMode);
		
		if (delimiterIndex < 0)
		{
			dataObject.setParameterValue( paramIndex, reply);
		}
		else
		{
			dataObject.setParameterValue( paramIndex, reply.substring(0, delimiterIndex));
		}				
		
		return dataObject;		
	}

	/**
	 * A null command needs no data.
	 */
	private boolean isDataRequierdForCmd(String cmd)
	{
		return cmd != null ? cmd.contains("[%s]") : false;
	}

	/**
	 * Opens the port with the name and baud rate from ConnectionInfo only when the connection type
	 * is 0. Any other type returns -10 without touching the port.
	 */
	private int initiatePort()
	{	
		int error = 0;
		/***************************
		Connection Type is Serial.
		****************************/
		if (ConnectionInfo.getConnectionType() == 0)
		{
      cssSerialPort.setPort(ConnectionInfo.getSerialPortName());
      cssSerialPort.setBaudRate(ConnectionInfo.getSerialPortbaudRate());
      error = cssSerialPort.openPort();
		}

		else
		{
			error = -10;
			LOG.error("initiatePort - Connection type is not set to serial in System.property");
		}
		    
		return (error);
	}
	
	/**
	 * Sends a carriage return, then up to three "EXIT" commands until the reply contains "]-O".
	 * Returns the last reply, which may still lack that marker.
	 */
	private String setDeviceToMainPrompt() throws IOException, SerialCmdTimeOutException
	{
		String str = cssSerialPort.sendCr();
		int counter = 0;
		
		while(str.contains("]-O") == false && counter < 3)
		{
			str = cssSerialPort.sendSyncData("EXIT");
			counter++;
		}

		return str;
	}

	/**
	 * Finds the SESSION_TABLE row whose prompt name exactly equals promptMode and sends its
	 * command. Throws NotFoundException when no row matches, and SerialCmdFailedException when the
	 * reply lacks promptMode.
	 */
	private void setPrompt (String promptMode) throws NotFoundException, 
	                  SerialCmdFailedException, IOException, SerialCmdTimeOutException
	{
        int index = -1;
         
        for (int i=0; i < promptRules.length; i++)
        {
         	if (promptMode.equals(promptRules[i][0]))
         	{
         		index = i;
         		break;
         	}
        }
        
        if (index == -1)
         	throw new NotFoundException ("set " + promptMode +" prompt not defined");
        
        String reply = cssSerialPort.sendSyncData ( (String)promptRules[index][1]);
        
        if (! reply.contains (promptMode))
        {
        	throw new SerialCmdFailedException ("can't set device prompt to" + promptMode);    		
        }
	}

	/**
	 * Makes sure the device is logged in and at promptMode. Returns 0 on success, -1 on cancel or
	 * an unknown prompt, and -15, -16 or -17 for timeout, IO and other failures.
	 */
	private int changePrompt (String promptMode)
	{
		String reply;
		int errorCode = 0;
		
		try 
		{
			reply = cssSerialPort.sendCr();
			
			// try to find password prompt and show or login to see if everything is ok
  		if (reply.contains(PASSWORD_PROMPT))
  		{
  		  // A password prompt goes to the password dialog. Any other text goes to serialLogin,
  		  // which logs in if it sees a login prompt.
  		  errorCode = showPasswordPrompt();
  		}
  		else 
  		{
  			//login will detect cancel button and change error code
  		    if(serialLogin(reply) == Boolean.FALSE)
  		      errorCode = -1;
  		}
  		
  		// The test uses the reply to the first carriage return, not text received during login.
  		if ((errorCode == 0) && (!reply.contains (promptMode)) )
			{
				// device is at wrong prompt
				String mode = setDeviceToMainPrompt();
				// Sent each time the device is brought back to the main prompt. Its reply is not
				// checked.
				cssSerialPort.sendSyncData("PCTL -ECHO OFF");
				
				// setPrompt is skipped only when the whole reply from setDeviceToMainPrompt is a
				// substring of promptMode.
				if (! promptMode.contains (mode))
				{
					setPrompt(promptMode);
				}
			}
		} 
		catch (NotFoundException e) {
			LOG.error("changePrompt - not found", e);
			errorCode = -1;
		} catch (SerialCmdFailedException e) {
			LOG.error("changePrompt - serial cmd failed", e);
			errorCode = -17;
		} catch (IOException e) {		
			LOG.error("changePrompt - io exception", e);
			errorCode = -16;
		} catch (SerialCmdTimeOutException e) {
			LOG.error("changePrompt - serial time out", e);
			errorCode = -15;
		} catch (Exception e) {
			LOG.error("changePrompt - General Exception", e);
			errorCode = -17;
		}
	    
		return (errorCode);
	}
	
	/**
	 * Uses a PasswordPromptScreen to get a password. Returns 0 when cancel was pressed, without
	 * sending anything, -19 for an empty password, and otherwise the result of checkForReplyError
	 * on the device's reply.
	 */
	private int showPasswordPrompt() throws IOException, SerialCmdTimeOutException
	{
		String passString;
		int errorCode = 0; 

		// display password prompt once again if invalid
		PasswordPromptScreen passwordPromptScreen = new PasswordPromptScreen ();
		if(!passwordPromptScreen.m_passwordPrompt.m_CancelPressed)
		{
			// no password entered
			if(new String(passwordPromptScreen.m_passwordPrompt.m_passwordFld.getPassword()).equals(""))
			{
				errorCode = -19;
			}
			else
			{
				// The entered password is uppercased before it is sent.
				passString = new String(passwordPromptScreen.m_passwordPrompt.m_passwordFld.getPassword()).toUpperCase();
				// send entered password 
				errorCode = checkForReplyError(cssSerialPort.sendSyncData(passString));
			}				
		}
		
		return errorCode;
	}

	/**
	 * Passed as a method reference to TimeoutSerialCommandSender, so the sender always reads this
	 * instance's port.
	 */
	private CssSerialPort getCssSerialPort()
    {
    	return cssSerialPort;
    }

	/**
	 * One-shot timeout flag driven by its own Timer. Callers poll isTimeoutElapsed while reading
	 * the port, then call stop and read the flag again to learn whether time ran out.
	 */
	class TimeoutTask extends TimerTask
	{
		/**
		 * The initial true is overwritten by resetTimeout in the constructor before the task is
		 * scheduled.
		 */
		private boolean timeoutElapsed = true;		
		private Timer timeoutTimer;	
		
		TimeoutTask(int delay)
		{
			resetTimeout();
			timeoutTimer = new Timer();
			timeoutTimer.schedule(this, delay);
		}

		public void run()
		{      
			timeoutElapsed = true;
			// Cancelling its own Timer after firing ends that timer's thread.
			timeoutTimer.cancel();
		}
		
		boolean isTimeoutElapsed()
		{
			return timeoutElapsed;
		}
		
		void resetTimeout()
		{
			this.timeoutElapsed = false;
		}
		
		public void stop()
		{
			// Stopping before the delay leaves the flag false, which callers read as "reply
			// arrived in time".
			timeoutTimer.cancel();
		}
	}
	
	/**
	 * Sends a command and, if the device rejects it for privileges, re-elevates or logs in again
	 * and resends. status holds the result of the last send.
	 */
	private class PrivilegedCommandSender {

		private int status;
		
		int getStatus() {
			return status;
		}
		
		/**
		 * Returns the device reply. status is taken from the first send, or set by loginAndResend
		 * when a retry path runs.
		 */
		String send(String command, Predicate<String> logInFunction) throws IOException, SerialCmdTimeOutException {
			TimeoutSerialCommandSender timeoutSerialCommandSender = newSender();
			
			// Lines that only echo the command, or are blank, are not taken as the reply.
			String reply = timeoutSerialCommandSender.send(command, line -> {
				//authoring device reply can be equivalent to command text typed on console + \r\n
				return !line.trim().equals(command.trim()) && !line.trim().equals("");
			});
			status = timeoutSerialCommandSender.getStatus();
			// Either rejection text triggers the privilege check and a possible new login.
			if(reply.contains(UNKNOWN_COMMAND) || reply.contains(INSUFFICIENT_PRIVILEGES)) {
				return loginAndResend(command, logInFunction);
			} else {
				return reply;
			}
		}

		/**
		 * Asks "enablepriv -S". When the reply says "DISABLED", it exits the session and passes
		 * the following login prompt to logInFunction, resending the command only if that returns
		 * TRUE. Every other outcome sets status -1 and returns the last device text.
		 */
		private String loginAndResend(String command, Predicate<String> logInFunction)
				throws IOException, SerialCmdTimeOutException {
			String privilegedResponse = cssSerialPort.sendSyncData(ENABLEPRIV + " -S");
			if(privilegedResponse.contains(DISABLED)) {
				String localResponse = cssSerialPort.sendSyncData("exit");
				// The reply starts with the echoed "exit" plus two line-end characters, which are
				// dropped so the login function sees only the prompt.
				String loginPrompt = localResponse.substring("exit".length() + 2);
				//cache was invalidated so try to relogin
				if (logInFunction.test(loginPrompt) == Boolean.TRUE) {
					
					TimeoutSerialCommandSender timeoutSerialCommandSender = newSender();
					String retriedCommandReply = timeoutSerialCommandSender.send(command, line -> {
						//authoring device reply can be equivalent to command text typed on console + \r\n
						return !line.trim().equals(command.trim()) && !line.trim().equals("");
					});
					status = timeoutSerialCommandSender.getStatus();
					return retriedCommandReply;
				}
				//cancel pressed
				else
				{
					status = -1;
					return loginPrompt;
				}
			}
			//unexpected response
			else
			{
				status = -1;
				return privilegedResponse;
			}
		}
		
		/**
		 * Each send uses a new sender bound to this instance's port, with FAILED_LOGIN_DELAY as
		 * its second argument.
		 */
		TimeoutSerialCommandSender newSender()
        {
            return new TimeoutSerialCommandSender(SerialAsciiOperation.this::getCssSerialPort, FAILED_LOGIN_DELAY);
        }

	}
}
