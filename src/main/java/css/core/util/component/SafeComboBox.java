package css.core.util.component;

import css.core.util.CssLogger;

import javax.swing.JComboBox;
import javax.swing.JOptionPane;

import pnm.util.EngineUtilities;

/** 
 * The safe combo box is the combo box extension provinding safe value
 * selection feature.
 * If safe nature of the selection is being detected, the confirmation dialog 
 * will appear before the selected item will really switch.
 */
public class SafeComboBox extends JComboBox 
{
    
    //----------------------------------------------------------
    // Instance variables
    //----------------------------------------------------------
	private static final long serialVersionUID = 1L;
    private static final CssLogger LOG = CssLogger.getCssLogger(SafeComboBox.class);
    private static final String CONFIRMATION_TITLE = "Confirm value change";    
    private SafeComboBoxTrigger m_oTrigger = null;
    
    //----------------------------------------------------------
    // Methods 
    //----------------------------------------------------------
                 
    /**
     * Override of the default setSelectedItem. 
     */            
    @Override
    public void setSelectedItem(Object anObject)
    {
        LOG.enter("setSelectedItem");
        boolean b_switch = true;
        Object sample = getSelectedItem();        
        if(null != anObject && null != sample && !anObject.equals(sample))
        {
            if(null != m_oTrigger)
            {
                if(m_oTrigger.isSafeSelect(sample,anObject))
                {
                    super.hidePopup();  // Container popup should hide
                    StringBuffer sb = new StringBuffer();
                    sb.append(
                    "Do you want to change currently selected ");
                    sb.append(sample.toString()).append(" to ");
                    sb.append(anObject.toString()).append("?");
                    int nOpt = JOptionPane.showConfirmDialog(
                    EngineUtilities.getMainApplicationWindow(), 
                    sb.toString(),m_sConfirmationTitle,
                    JOptionPane.YES_NO_OPTION);
                    if(JOptionPane.NO_OPTION == nOpt || 
                       JOptionPane.CLOSED_OPTION == nOpt)
                    {
                        LOG.trace(
                    	"setSelectedItem - NO_OPTION has been selected"); 
                        b_switch = false;
                    }
                }
            }
        }        
        if(b_switch)
        {
        	super.setSelectedItem(anObject);
        }
        LOG.exit("setSelectedItem");     
    }
        
    //----------------------------------------------------------
    // Constructors
    //----------------------------------------------------------

    /**
     * Instantiates a new Safe combo box.
     *
     * @param oTrigger the safe combo box trigger
     */
    public SafeComboBox(SafeComboBoxTrigger oTrigger) 
    {
        this(oTrigger,null);
        LOG.enter("SafeComboBox", new Object[]{oTrigger});
        LOG.exit("SafeComboBox");
    }

    /**
     * Instantiates a new Safe combo box.
     *
     * @param oTrigger the safe combo box trigger
     * @param sConfirmationTitle the confirmation dialog title
     */
    public SafeComboBox(SafeComboBoxTrigger oTrigger, 
                              String sConfirmationTitle) 
    {
        super();
        LOG.enter("SafeComboBox", new Object[]{oTrigger,sConfirmationTitle});
        m_oTrigger = oTrigger;
        if(null != sConfirmationTitle)
        {
          m_sConfirmationTitle = sConfirmationTitle;  
        }             
        LOG.exit("SafeComboBox");
    }
    
    /** Object containing the confirmation dialog title. */
    private String m_sConfirmationTitle = CONFIRMATION_TITLE;
}
