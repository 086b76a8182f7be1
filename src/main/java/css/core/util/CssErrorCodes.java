package css.core.util;

/**
 * CssErrorCodes holds the error codes of CSS; their messages are in
 * csserror.txt beside PopupProperties.
 */
public interface CssErrorCodes {
}
