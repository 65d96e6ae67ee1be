/*
 * Command-line generator that reads a base dimens.xml and writes scaled copies into sibling
 * values-sw<size>dp folders. Each line that contains a closing dimen tag has the number between
 * the tags multiplied by size/320 and by an extra scale. The result is written back between the
 * original opening tag and the last two characters before the closing tag. Every other line is
 * copied unchanged, and main runs this for a fixed list of widths at half scale.
 */
package com.lorvazo.core.tool;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.DecimalFormat;

public class DimenManager {

    /**
     * Always four decimals, so 7.5 is written as "7.5000".
     */
    public static final DecimalFormat FORMATTER_DECIMAL = new DecimalFormat("0.0000");

    public static void genDimens(int size, String file) {
        genDimens(size, 1.0f, file);
    }

    public static void genDimens(int size, float scale, String file) {
        BufferedReader reader = null;
        try {
            File dimenfile = new File(file);
            reader = new BufferedReader(new FileReader(dimenfile));
            String tempString = null;
            StringBuilder sb = new StringBuilder();
            while ((tempString = reader.readLine()) != null) {
                if (tempString.contains("</dimen>")) {
                    // The number is cut between the first '>' and two characters before
                    // "</dimen>", so each dimen must sit on one line with a two-letter unit. For
                    // example, <dimen name="a">10dp</dimen> at size 480 and scale 0.5 gives 10 ×
                    // 1.5 × 0.5 = "7.5000dp".
                    String start = tempString.substring(0, tempString.indexOf(">") + 1);
                    String end = tempString.substring(tempString.lastIndexOf("<") - 2);
                    Double value = Double.parseDouble(tempString.substring(tempString.indexOf(">") + 1, tempString.indexOf("</dimen>") - 2));
                    sb.append(start);
                    value = value * (size / 320.0);
                    sb.append(FORMATTER_DECIMAL.format(value * scale));
                    sb.append(end);
                    sb.append("\r\n");
                } else {
                    sb.append(tempString);
                    sb.append("\r\n");
                }
            }

            // write to ".../values-sw<size>dp/dimens.xml"
            String targetpath = dimenfile.getParentFile().getParentFile().getAbsolutePath() + "/values-sw" + size + "dp/dimens.xml";
            System.out.println(targetpath);
            writeFile(targetpath, sb.toString());

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }
        }
    }

    public static void writeFile(String filePath, String sets) {
        PrintWriter printWriter = null;
        try {
            File file = new File(filePath);
            // This creates the values-sw folder when it is missing; FileWriter then replaces any
            // existing file.
            file.getParentFile().mkdirs();
            printWriter = new PrintWriter(new BufferedWriter(new FileWriter(filePath)));
            printWriter.println(sets);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (printWriter != null) {
                printWriter.close();
            }
        }
    }

    public static void main(String[] args) {
        // The path is relative, so main must run from the project root. At 720 each value becomes
        // 720/320 × 0.5 = 1.125 times its base.
        final int SIZE[] = {400, 432, 480, 533, 600, 640, 662, 720, 768, 800, 820, 960, 1024, 1280, 1365};
        for (final int size : SIZE) {
            genDimens(size, 0.5f, "./app/src/main/res/values/dimens.xml");
        }
    }
}
