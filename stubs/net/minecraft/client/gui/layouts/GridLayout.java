// Stand-in for Minecraft's GridLayout: children in rows and columns, a child may span columns.
package net.minecraft.client.gui.layouts;

import java.util.ArrayList;
import java.util.List;

public class GridLayout extends AbstractLayout {
    private record Cell(LayoutElement child, int row, int column, int span) {}

    private final List<Cell> cells = new ArrayList<>();
    private int columnSpacing;
    private int rowSpacing;

    public GridLayout columnSpacing(int spacing) {
        this.columnSpacing = spacing;
        return this;
    }

    public GridLayout rowSpacing(int spacing) {
        this.rowSpacing = spacing;
        return this;
    }

    public RowHelper createRowHelper(int columns) {
        return new RowHelper(columns);
    }

    @Override
    public void arrangeElements() {
        super.arrangeElements();
        int columns = cells.stream().mapToInt(c -> c.column + c.span).max().orElse(0);
        int rows = cells.stream().mapToInt(c -> c.row + 1).max().orElse(0);
        int[] widths = new int[columns];
        int[] heights = new int[rows];
        for (Cell c : cells) {
            // A child that spans columns adds nothing to the widths, so it overhangs if it is
            // wider than them, unlike Minecraft, which spreads its width over the columns it
            // spans.
            if (c.span == 1) widths[c.column] = Math.max(widths[c.column], c.child.getWidth());
            heights[c.row] = Math.max(heights[c.row], c.child.getHeight());
        }
        for (Cell c : cells) {
            int cellX = x;
            for (int i = 0; i < c.column; i++) cellX += widths[i] + columnSpacing;
            int cellWidth = (c.span - 1) * columnSpacing;
            for (int i = c.column; i < c.column + c.span; i++) cellWidth += widths[i];
            int cellY = y;
            for (int i = 0; i < c.row; i++) cellY += heights[i] + rowSpacing;
            c.child.setPosition(cellX + (int) ((cellWidth - c.child.getWidth()) * defaults.xAlignment),
                    cellY + (int) ((heights[c.row] - c.child.getHeight()) * defaults.yAlignment));
        }
        width = Math.max(0, (columns - 1) * columnSpacing);
        for (int w : widths) width += w;
        height = Math.max(0, (rows - 1) * rowSpacing);
        for (int h : heights) height += h;
    }

    public class RowHelper {
        private final int columns;
        private int index;

        RowHelper(int columns) {
            this.columns = columns;
        }

        public <T extends LayoutElement> T addChild(T child) {
            return addChild(child, 1);
        }

        public <T extends LayoutElement> T addChild(T child, int span) {
            if (index % columns + span > columns) index += columns - index % columns;
            cells.add(new Cell(child, index / columns, index % columns, span));
            children.add(child);
            index += span;
            return child;
        }
    }
}
