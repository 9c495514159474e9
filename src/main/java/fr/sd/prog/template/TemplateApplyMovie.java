/*
 * Renders a 1920x1080 preview image for one movie folder from the template's synopsis elements and
 * saves it back into that folder. The constructor does all the work. It checks both folders and
 * loads the movie's info and media-info maps through XmlData. It then walks the element list in
 * order, drawing "text" elements through drawString and "image" elements through drawImage on one
 * shared Graphics2D. Later elements cover earlier ones where they overlap, and the canvas is saved
 * as XmlTemplate.PREVIEW_FILE.
 */
package fr.sd.prog.template;

import fr.sd.prog.XmlData;
import fr.sd.prog.util.UtilImage;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.File;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.concurrent.TimeUnit;

import javaxt.io.Image;

public class TemplateApplyMovie {
    private String repDataMovie;
    /**
     * The movie folder itself: fanart.jpg and icon.png are read from it and the preview is written
     * to it, while folderTemplate supplies the template's own images.
     */
    private String folderPreview;
    private String folderTemplate;
    private XmlTemplate xmlTemplate;
    
    public TemplateApplyMovie(String repDataMovie, XmlTemplate xmlTemplate) {
        this.repDataMovie = repDataMovie;
        this.xmlTemplate = xmlTemplate;
        folderTemplate = xmlTemplate.getRepTemplate();
        folderPreview = repDataMovie;

        // Nothing is rendered unless both folders exist; in that case no preview file is written
        // and any earlier one stays as it was.
        if(new File(folderPreview).exists() && new File(folderTemplate).exists()) {
            applyTemplate();
        }
    }

    private void applyTemplate() {
        XmlData xmlData = new XmlData(repDataMovie);

        HashMap<String, String> dataInfo = xmlData.getInfo();
        HashMap<String, String> mediaInfoGeneral = xmlData.getMediaInfoGeneral();
        HashMap<String, String> mediaInfoVideo = xmlData.getMediaInfoVideo();
        HashMap<String, String> mediaInfoAudio = xmlData.getMediaInfoAudio();
        HashMap<String, String> mediaInfoText = xmlData.getMediaInfoText();
        ArrayList<LinkedHashMap<String, String>> synopsisElements = xmlTemplate.getNodeSynopsisMovie().getSynopsisElements();

        // Runs before any drawing; the "poster" element below reads icon.png from this same movie
        // folder.
        new TemplateApplyIcon(repDataMovie, xmlTemplate);
        
        // The canvas size is fixed, so element coordinates are pixels on a 1920x1080 frame
        // whatever the movie's own resolution.
        BufferedImage bufferedImage = new BufferedImage(1920,1080, BufferedImage.TYPE_INT_RGB);
        Graphics2D g2 = bufferedImage.createGraphics();
        for(HashMap<String, String> map : synopsisElements) {
            // Every element map needs a "name" entry; an empty x or y skips a text element.
            if(map.get("name").equals("text") && !map.get("x").isEmpty() && !map.get("y").isEmpty()) {
                // width and height must be numeric
                Integer.parseInt(map.get("width"));
                Integer.parseInt(map.get("height"));
                
                String text = "";
                // Missing media values leave text null, which the check before drawString treats
                // like empty text, so nothing is drawn.
                switch(map.get("type")) {
                    case "static":
                        if(map.get("value") != null) text = map.get("value");
                    break;
                    case "channels":
                        text = mediaInfoAudio.get("channels");
                    break;
                    case "title":
                        if(dataInfo.get(map.get("type")) != null && !dataInfo.get(map.get("type")).isEmpty()) text = dataInfo.get(map.get("type"));
                    break;
                    case "acodec": 
                        text = mediaInfoAudio.get("acodec");
                    break;
                    case "vcodec": 
                        text = mediaInfoVideo.get("vcodec");
                    break;
                    case "resolution": 
                        text = mediaInfoVideo.get("resolution");
                        System.out.println("text = mediaInfoVideo.get(resolution)");
                        System.out.println("text before = " + text);
                        if(map.containsKey("scantype")) {
                            System.out.println("map contain scantype");
                            // With scantype "no", the last character of the resolution is dropped,
                            // so "1080p" becomes "1080"; blank values are left alone.
                            if(map.get("scantype").toLowerCase().equals("no") && text != null && !text.trim().isEmpty()) {
                                text = text.trim();
                                text = text.substring(0, text.length() - 1);
                                System.out.println("text after = " + text);
                            }
                        }
                    break;
                    case "aspect":
                        text = mediaInfoVideo.get("aspect");
                    break;
                    case "audiolanguages":
                        text = mediaInfoAudio.get("languages");
                    break;
                    case "subtitles":
                        text = mediaInfoText.get("languages");
                    break;
                    case "framerate":
                        text = mediaInfoVideo.get("framerate");
                    break;
                    case "format":
                        text = mediaInfoGeneral.get("format");
                    break;
                    case "runtime":
                        // Duration is taken as milliseconds and shown as hours plus zero-padded
                        // minutes: 5430000 ms gives 1 hour and 90 % 60 = 30 minutes, so "1H30". A
                        // missing or non-numeric duration falls into the catch and shows "N/A".
                        try {
                            long duration = Long.parseLong(mediaInfoGeneral.get("duration"));
                            text = String.format("%dH%02d",
                                TimeUnit.MILLISECONDS.toHours(duration),
                                (TimeUnit.MILLISECONDS.toMinutes(duration) % TimeUnit.HOURS.toMinutes(1)));
                        } catch(Exception e) {
                            text = "N/A";
                        }
                    break;
                    default: 
                        // Any other type is looked up by the same key in the movie's info map;
                        // unknown keys leave the text empty.
                        if(dataInfo.containsKey(map.get("type"))) text = dataInfo.get(map.get("type"));
                }
                
                Font font = TemplateUtil.setFont(map.get("font"), map.get("style"), map.get("size"));
                
                g2.setFont(font);
                // The color must be a numeric color string such as "#FFFFFF", or Color.decode
                // throws.
                g2.setColor(Color.decode(map.get("color")));
                if (text != null && !text.isEmpty()) drawString(g2, text, map);
            }

            // All four geometry fields must be non-empty integers; a non-numeric value makes
            // parseInt throw and stops the whole render.
            if(map.get("name").equals("image") &&
                    !map.get("width").isEmpty() && !map.get("height").isEmpty() && 
                    !map.get("x").isEmpty() && !map.get("y").isEmpty()) {
                int width = Integer.parseInt(map.get("width"));
                int height = Integer.parseInt(map.get("height"));
                BufferedImage img = null;
                
                String[] countries;
                switch(map.get("type")) {
                    case "fanart": 
                        img = getImageFromFile(new File(folderPreview, "fanart.jpg"));
                    break; 
                    case "poster": 
                        img = getImageFromFile(new File(folderPreview, "icon.png"));
                    break; 
                    case "static": 
                        img = getImageFromFile(new File(folderTemplate, map.get("value")));
                    break; 
                    case "vcodec":
                        // Media-derived images are named after the lowercased media value plus
                        // ".png" in the template folder; a null media value throws on toLowerCase.
                        img = getImageFromFile(new File(folderTemplate, xmlData.getMediaInfoVideo().get(map.get("type")).toLowerCase()+".png"));
                    break;
                    case "acodec":
                        img = getImageFromFile(new File(folderTemplate, xmlData.getMediaInfoAudio().get(map.get("type")).toLowerCase()+".png"));
                    break;
                    case "channels":
                        img = getImageFromFile(new File(folderTemplate, xmlData.getMediaInfoAudio().get(map.get("type")).toLowerCase()+".png"));
                    break;
                    case "country":
                        // Each comma-separated country is trimmed and lowercased to find its image
                        // and is drawn with its index, so drawImage shifts image i by i times the
                        // spacing. The loop runs backwards, so the first country is painted last
                        // and stays on top where images overlap. img stays null, so nothing more
                        // is drawn after the switch.
                        countries = xmlData.getInfo().get("country").split(",");
                        for(int i=countries.length - 1; i >= 0; i--) {
                            BufferedImage imgCountry = getImageFromFile(new File(folderTemplate, countries[i].trim().toLowerCase()+".png"));
                            drawImage(g2, imgCountry, map, i);
                        }
                    break;
                    case "rating":
                        // The rating is rounded to a whole number with halves going down: 7.5
                        // gives "7" and 7.6 gives "8". An empty rating, or one that fails to
                        // parse, keeps "0" and selects 0.png.
                        DecimalFormat df = new DecimalFormat("#");
                        df.setRoundingMode(RoundingMode.HALF_DOWN);
                        
                        String rating = "0";

                        double ratingDouble = 0;
                        if(!xmlData.getInfo().get("rating").isEmpty()) {
                            try {
                                ratingDouble = Double.parseDouble(xmlData.getInfo().get("rating"));
                                rating = df.format(ratingDouble);                            
                            } catch (NumberFormatException e) { 
                                e.printStackTrace();
                            }
                        }
                        img = getImageFromFile(new File(folderTemplate, rating+".png"));
                    break;
                    case "resolution":
                    case "framerate":
                    case "aspect":
                        img = getImageFromFile(new File(folderTemplate, xmlData.getMediaInfoVideo().get(map.get("type")).toLowerCase()+".png"));
                    break;
                    case "format":
                        // Unlike the other media-derived names, the format value keeps its case.
                        img = getImageFromFile(new File(folderTemplate, xmlData.getMediaInfoGeneral().get(map.get("type")) + ".png"));
                    break;
                }
                
                if(img != null) {
                    // Only single images go through resize; country images are only stretched by
                    // drawImage.
                    img = UtilImage.resize(img, width, height, true);
                    drawImage(g2, img, map, 0);
                }
            }
        }
        
        g2.dispose();
        File preview = new File(folderPreview, XmlTemplate.PREVIEW_FILE);
        UtilImage.copyImageToFile(bufferedImage, preview);
    }
    
    private BufferedImage getImageFromFile(File file) {
        return UtilImage.getImageFromFile(file);
    }
	
    /**
     * Draws img stretched into the element's box. nImg is the index within a multi-image element,
     * and image nImg is shifted by nImg times the spacing. Non-horizontal directions shift along y.
     * Non-numeric fields or a missing direction throw.
     */
    private void drawImage(Graphics2D graphics, BufferedImage img, HashMap<String, String> map, int nImg) {
        if(img == null) return;
        graphics.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);

        int x = Integer.parseInt(map.get("x"));
        int y = Integer.parseInt(map.get("y"));
        int width = Integer.parseInt(map.get("width"));
        int height = Integer.parseInt(map.get("height"));
        String direction = map.get("direction");

        // direction and spacing are read only when nImg is above 0, so a single-image element
        // needs neither.
        if(nImg > 0) {
            if(direction.equals("horizontal")) {
                x += nImg * Integer.parseInt(map.get("spacing"));
            } else {
                y += nImg * Integer.parseInt(map.get("spacing"));
            }
        }

        Image image = new Image(img);
        BufferedImage result = image.getBufferedImage();
        
        graphics.drawImage(result, x, y, width, height, null);
    }
	
    private void drawString(Graphics2D graphics, String s, HashMap<String, String> map) {
        // antialiasing
        graphics.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_GASP);

        int x = Integer.parseInt(map.get("x"));
        int y = Integer.parseInt(map.get("y"));
        int width = Integer.parseInt(map.get("width"));
        int height = Integer.parseInt(map.get("height"));
        String align = map.get("align");
        String direction = map.get("direction");
        int size = Integer.parseInt(map.get("size"));
        String[] lines;
        String formatstr = "";

        FontMetrics fm = graphics.getFontMetrics();
        int lineHeight = fm.getHeight();
        // Font size sets the horizontal inset and line height sets the vertical one. With size 30,
        // the text starts 10 px right of x; with a 36 px line height, it moves up 12 px.
        x += size / 3; // max position -1/3 <= symbol <= +1/3 !!!!!
        y -= lineHeight / 3; // max position -1/3 <= symbol <= +1/3 !!!!!

        int curX = x;
        // curY tracks the baseline of the line being filled, starting one line below the shifted
        // y. Wrapping and truncation are decided by whether it passes y + height.
        int curY = y + lineHeight;  

        if(direction != null && direction.equals("vertical")) {
            // Vertical mode puts each ", "-separated item on its own line and stops adding items
            // once curY passes the bottom of the box, with no ellipsis.
            for (String word : s.split(", ")) {
                if(curY > y + height) break;
                formatstr += word + "\n";
                curY += lineHeight;
            }
        } else {
            for (String word : s.split(" ")) {
                // Each word is measured with its trailing space, and curX advances before the
                // check, so a word that would reach x + width starts a new line.
                int wordWidth = fm.stringWidth(word + " ");
                curX += wordWidth;
                if (curX >= x + width) {
                    curY += lineHeight;
                    // The new line's running width starts at the word that just wrapped, from x.
                    curX = x + wordWidth;
                    if(curY > y + height) {
                        // Removes the trailing space before appending the ellipsis; with nothing
                        // added yet, the ellipsis stands alone.
                        if (!formatstr.isEmpty())
                            formatstr = formatstr.substring(0, formatstr.length() - 1);
                        formatstr += "...";
                        break;
                    } else {
                        formatstr += "\n" + word + " ";
                    }
                } else {
                    formatstr += word + " ";
                }
            }
        }

        // Lines are drawn one line height apart by advancing y in place. "right" ends each line at
        // x + width, "center" centers it on x + width/2, and any other align value starts it at x.
        lines = formatstr.split("\n");
        for(String line : lines) {
            switch (align) {
            case "right":
                graphics.drawString(line, x + width - fm.stringWidth(line), y += lineHeight);
                break;
            case "center":
                graphics.drawString(line, x + (width/2) - fm.stringWidth(line)/2, y += lineHeight);
                break;
            default:
                graphics.drawString(line, x, y += lineHeight);
            }
        }
    }
}
