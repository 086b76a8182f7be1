/*
 * Callback for selections in the select panels; SelectEvent carries its source, a Type and an
 * optional text such as the chosen file path.
 */
package css.core.screens.tools.cplconverter.component;

import java.util.EventObject;

public interface SelectionListener {

    public enum Type {
        BASE,
        FILE
    }

    public void actionPerformed(SelectEvent evt);

    public static class SelectEvent extends EventObject {
        private static final long serialVersionUID = 8204332604443913334L;

        // type member variable
        private Type type;
        // cpl file path if type is file
        private String text;

        /**
         * Each two-argument constructor leaves the value it does not take as null, so getType or
         * getText may return null.
         */
        public SelectEvent(Object source, Type type) {
            this(source, type, null);
        }

        public SelectEvent(Object source, String text) {
            this(source, null, text);
        }

        public SelectEvent(Object source, Type type, String text) {
            super(source);
            this.type = type;
            this.text = text;
        }

        public Type getType() {
            return type;
        }

        public String getText() {
            return text;
        }
    }
}
