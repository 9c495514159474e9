/*
 * Renders each JList entry as a two-line label in bold 12-point Helvetica, with the map's "path"
 * entry above and its "dunepath" entry in italics below.
 */
package fr.sd.prog.ui;

import fr.sd.prog.MainClass;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.util.LinkedHashMap;

import javax.swing.BorderFactory;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.SwingConstants;
import javax.swing.border.CompoundBorder;

public class MyJlistChoosePath extends DefaultListCellRenderer {

    private Font font = new Font("Helvetica", Font.BOLD, 12);
    private JLabel label;

    MyJlistChoosePath() {
        this.label = new JLabel();
        this.label.setOpaque(true);
    }

    @SuppressWarnings("unchecked")
    @Override
    public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
        this.label = (JLabel) super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);

        // A one-pixel bottom line in the background color separates entries, and a white six-pixel
        // band inside it pads the text.
        label.setBorder(new CompoundBorder(BorderFactory.createMatteBorder(0, 0, 1, 0, MainClass.COLOR_BACKGROUND), (BorderFactory.createMatteBorder(6, 6, 6, 6, Color.WHITE))));
        label.setHorizontalTextPosition(SwingConstants.RIGHT);
        this.label.setFont(font);

        // Every value must be a LinkedHashMap of strings, or this cast throws ClassCastException;
        // a missing key shows as the text null.
        LinkedHashMap<String, String> map = (LinkedHashMap<String, String>) value;


        String text = "<html>" + map.get("path") + "<br><i>"
                + map.get("dunepath") + "</i></html>";


        this.label.setText(text);
        return this.label;
    }

}
