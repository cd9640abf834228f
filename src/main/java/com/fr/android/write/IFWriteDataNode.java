/*
 * Identity is the cell's position alone, so sets and maps keyed on nodes treat two values for the
 * same cell as one entry.
 */
package com.fr.android.write;

/**
 * 填报的一个单元格值: 页(sheet)索引、列、行、控件类型和值; 同一页同一单元格的两个节点相等
 */
public class IFWriteDataNode {

    private int reportIndex;
    private int col;
    private int row;
    private String type;
    private String value;

    public IFWriteDataNode(int reportIndex, int col, int row, String type, String value) {
        this.reportIndex = reportIndex;
        this.col = col;
        this.row = row;
        this.type = type;
        this.value = value;
    }

    public int getReportIndex() {
        return reportIndex;
    }

    public int getCol() {
        return col;
    }

    public int getRow() {
        return row;
    }

    public String getType() {
        return type;
    }

    public String getValue() {
        return value;
    }

    /**
     * type and value are ignored, so (0,2,3,"text","a") equals (0,2,3,"combo","b").
     */
    @Override
    public boolean equals(Object o) {
        if (!(o instanceof IFWriteDataNode)) {
            return false;
        }
        IFWriteDataNode n = (IFWriteDataNode) o;
        return n.reportIndex == reportIndex && n.col == col && n.row == row;
    }

    @Override
    public int hashCode() {
        // Built from the same three fields as equals, so equal nodes hash alike: (1,2,3) gives
        // (31+2)*31+3 = 1026.
        return (reportIndex * 31 + col) * 31 + row;
    }
}
