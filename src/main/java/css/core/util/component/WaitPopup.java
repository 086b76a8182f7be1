package css.core.util.component;

import css.core.appservices.fas.ArchivingServices;
import css.core.util.Alarm;
import css.core.util.Alarmable;
import css.core.util.CssLogger;
import css.core.util.Devices;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;

import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JTextArea;

import pnm.util.EngineUtilities;

/**
 * In principle WaitPopup is a class to hold a modal dialog where you
 * can put 'wait' messages.
 */
public class WaitPopup extends JDialog implements Alarmable {
	
	private final WaitPopup popup = this;
	
	// The number of milliseconds the progress bar will take to count up to 100%.
	// Typically this is the number of milliseconds nescessary for the target for
	// which you are waiting to reset itself.
	private static final int SC_RESTART_TIME = 1000 * 120; // 120 sec
	private static final int CHANGE_VLAN_TIME_15_SEC = 1000 * 15; // 15 sec
	private static final int CM_RESTART_TIME = 1000 * 120; // 120 sec
	private static final int SUMMIT_1_RESTART_TIME = 1000 * 100; // 100 sec
	private static final int SUMMIT_1_RESTART_TIME_BEFORE_A7_13 = 1000 * 120; // 120 sec
	private static final int SUMMIT_2_RESTART_TIME = 1000 * 70; // 70 sec

	private static int INTERVAL = 5000; // 5 sec

	private static final long serialVersionUID = 4440004495247085955L;

	private static final CssLogger LOG = CssLogger.getCssLogger(WaitPopup.class);

	private JPanel  panel;
	private JPanel  progressPane;
	private JLabel  labelBlank;
	private JProgressBar progressBar;
	private JTextArea message;

	private Alarm alarm;

	// The progress thread belonging to the most recent initialization.
	private volatile ProgressBarUpdateThread currentUpdate;

	/**
	 * Create a JDialog with a panel attached to it.
	 * @param title    title displayed at top of dialog
	 */
	public WaitPopup( String title )
	{
		super( EngineUtilities.getMainApplicationWindow(), title, true);
		getContentPane().setLayout( new BorderLayout() );

		setModal(true);
		setResizable(false);
		// The following prevents user from being able to close the dialog by 
		// clicking on the buttons in the title bar
		setDefaultCloseOperation( DO_NOTHING_ON_CLOSE );
	}

	/**
	 * initialize
	 * @param textMessage    Message that is be displayed when dialog is popped up.
	 */
	public void initialize(String textMessage)
	{
		
		// On the first call progressBar is still null; setProgress skips it in that case.
		setProgress( 0 );
		// Drop the previous panel so the content pane never holds two.
		if ( panel != null ) {
			getContentPane().remove( panel );
		}
		panel = new JPanel();
		labelBlank = new JLabel();
		message = new JTextArea();
		
		// Matching the label's colours and font makes the text area look like a label.
		message.setBackground(labelBlank.getBackground());
		message.setForeground(labelBlank.getForeground());
		message.setFont(labelBlank.getFont());

		panel.setLayout( new GridBagLayout() );

		labelBlank.setText( "" );
		labelBlank.setPreferredSize( new Dimension(15,25) );

		GridBagConstraints gridBagConstraints = new GridBagConstraints();			
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		panel.add( labelBlank, gridBagConstraints );

		// Compute how many lines the message will be displayed on and
		// set the size of the message text area to show all the lines
		// with a little room between them
		int fontHeight = 7; 
		int lineHeight = 17;
		int lineWidth = 250;
		int width;
		int height;
		int msgLen = textMessage.length();
		// Estimated wrapped lines × 17 px. For example, 40 chars → 280/245 = 1 line plus 1 for the
		// remainder = 34 px. An empty message gives a height of 0.
		height = (msgLen * fontHeight)/(lineWidth - 5) * lineHeight;
		if ( (msgLen * fontHeight) % (lineWidth - 5) > 0 ) {
			height += lineHeight;
		}
		width = lineWidth;

		message.setText( textMessage );
		message.setEditable(false);
		message.setWrapStyleWord(true);
		message.setLineWrap(true);
		message.setBackground(labelBlank.getBackground());
		message.setPreferredSize(new Dimension(width + 5, height + 5));

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.insets = new Insets(20,0,5,10);
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.fill = GridBagConstraints.BOTH;
		gridBagConstraints.weightx = 1.0;
		panel.add( message, gridBagConstraints );

		progressPane = new JPanel();
		progressPane.setLayout( new FlowLayout(FlowLayout.CENTER) );
		
		progressBar = new JProgressBar( 0, 100 );
		progressBar.setPreferredSize( new Dimension(250, 20) );
		progressBar.setStringPainted(true);
		progressPane.add( progressBar );

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.anchor = GridBagConstraints.CENTER;
		gridBagConstraints.gridwidth = GridBagConstraints.REMAINDER;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 1;

		panel.add( progressPane, gridBagConstraints );

		getContentPane().add( panel, BorderLayout.CENTER );

		ProgressBarUpdateThread updateThread = new ProgressBarUpdateThread();
		// Publish the new thread before starting it, so a progress thread from an earlier
		// initialize sees it is stale, leaves its loop and does not hide the dialog.
		currentUpdate = updateThread;
		new Thread(updateThread).start();
		
	}

	/**
	 * Get main panel containing 'wait' message and progress bar.
	 * 
	 * @return JPanel 
	 */
	public JPanel getPanel()
	{
		return panel;
	}

	/**
	 * Display the dialog box with message after a short alarm delay.
	 * If the dialog is already visible only the message text is changed,
	 * otherwise the dialog is initialized with the message.
	 * 
	 * @param   textMessage
	 */
	public void display( String textMessage )
	{
		if ( isVisible() )
		{
			// Only the text changes: the progress thread keeps its timing, and the preferred size
			// is not recomputed.
			message.setText( textMessage );
		}
		else
		{
			initialize( textMessage );
		}

		alarmStart();
	}

	/**
	 * Start or restart the alarm.
	 */
	void alarmStart()
	{
		// A new Alarm is created on every call; alarmCall runs once it fires.
		alarm = new Alarm( 10, this );
		alarm.start();
	}

	/**
	 * Callback routine for the Alarm utility.
	 * Displays the Wait Popup centered on the main application window.
	 */
	public void alarmCall( Object param )
	{
		pack();

		// Center the WaitPopup on the main application window
		Point  mainAppCorner = EngineUtilities.getMainApplicationWindow().getLocation();
		Dimension  mainAppArea = EngineUtilities.getMainApplicationWindow().getSize();
		int  mainAppWidth = (int) mainAppArea.getWidth();
		int  mainAppHeight = (int) mainAppArea.getHeight();
		// For a window at (100,50) sized 1000×800 and a 300×200 dialog, the dialog is placed at
		// (450,350).
		setLocation( mainAppCorner.x + (mainAppWidth / 2) - (getSize().width / 2),
					mainAppCorner.y + (mainAppHeight / 2) - (getSize().height / 2) );

		// The dialog is modal, so this does not return until it is hidden.
		show();
	}

	/**
	 * Set progress bar to the percentage named by input parameter.
	 * 
	 * @param progress   percentage 0 to 100 of completion
	 */
	public void setProgress( int progress )
	{
		if (progressBar != null) { 
			progressBar.setValue( progress );
		}
	}

	/**
	 * Returns current progress.
	 * @return int  
	 */
	public int getProgress()
	{
		return progressBar.getValue();
	}

	private int getResetTime() {
		// INTERVAL is shared by all WaitPopups and is put back to 5 s on every call, before the
		// Vlan case may lower it.
		WaitPopup.INTERVAL = 5000; // reset to the default value

		int resetTime = WaitPopup.SC_RESTART_TIME;
		String deviceType = System.getProperty("css.core.deviceandhwtype", "UNKNOWN");
		// This reads the text set in initialize, which runs before the thread starts.
		if (null != this.message && this.message.getText().contains("Vlan")
			&& !Devices.isHpdscPlatform(deviceType) && !Devices.isIscPlatform(deviceType)
			&& !Devices.isSscPlatform(deviceType)) {
			resetTime = WaitPopup.CHANGE_VLAN_TIME_15_SEC;
			WaitPopup.INTERVAL = 1000; // reduce the interval to 1 sec
		} else if (Devices.isBaseRadio(deviceType) && Devices.isSummit2Platform(deviceType)) {
			resetTime = WaitPopup.SUMMIT_2_RESTART_TIME;
		} else if (Devices.isBaseRadio(deviceType)) {
			if (ArchivingServices.getMetadataMajorVersion() < 22) {
				resetTime = WaitPopup.SUMMIT_1_RESTART_TIME_BEFORE_A7_13;
			} else {
				resetTime = WaitPopup.SUMMIT_1_RESTART_TIME;
			}
		} else if (Devices.isCMApplication(deviceType)) {
			resetTime = WaitPopup.CM_RESTART_TIME;
		}

		return resetTime;
	}

	/**
	 * Thread that updates the progress bar.
	 *
	 */
	class ProgressBarUpdateThread implements Runnable {

		public void run() {
			final int RESET_TIME = popup.getResetTime();
			// The loop ends early once a newer initialize has replaced currentUpdate. INTERVAL is
			// static and is read again on every pass.
			for( int msec = 0; msec < RESET_TIME && popup.currentUpdate == this; msec += INTERVAL ) {
				// With 120000 ms and a 5000 ms step the bar shows 0, 4, 8 … 95 and never reaches
				// 100 before the dialog is hidden. A Vlan change (15000/1000) shows 0, 6, 13 … 93.
				popup.setProgress( (100 * msec) / RESET_TIME );
				try {
					Thread.sleep( INTERVAL );
				}
				catch(InterruptedException ie ) {
  				LOG.error( "run - thread sleep exception", ie );
				}
			}
			
			// Only the newest progress thread may close the dialog, so an older one cannot hide a
			// popup that was shown again.
			if ( popup.currentUpdate == this ) {
				popup.setVisible( false );
			}
		}
	}

}
