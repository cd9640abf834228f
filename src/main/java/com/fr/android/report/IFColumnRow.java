package com.fr.android.report;

/**
 * 单元格名与行列号的转换: "B3" 是第1列(从0起)第2行(从0起)
 */
public class IFColumnRow {

    public static int colFromString(String colRow) {
        int col = 0;
        for (int i = 0; i < colRow.length() && Character.isLetter(colRow.charAt(i)); i++) {
            col = col * 26 + (Character.toUpperCase(colRow.charAt(i)) - 'A' + 1);
        }
        return col - 1;
    }

    public static int rowFromString(String colRow) {
        int i = 0;
        while (i < colRow.length() && Character.isLetter(colRow.charAt(i))) {
            i++;
        }
        try {
            return Integer.parseInt(colRow.substring(i)) - 1;
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    public static String toName(int col, int row) {
        String name = "";
        for (int c = col + 1; c > 0; c = (c - 1) / 26) {
            name = (char) ('A' + (c - 1) % 26) + name;
        }
        return name + (row + 1);
    }
}
