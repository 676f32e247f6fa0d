package com.yuntongxun.plugin.im.manager;

/**
 * An item of the chat screen's "more" panel: its title, icon, the chats it shows in, its place
 * and what a tap does.
 */
public class IMPanel {

    public enum PANELTYPE {
        SINGLECHAT, GROUPCHAT, FILE_TRANSFER, BOTH
    }

    private final String title;
    private final int icon;
    private final PANELTYPE type;
    private final int index;
    private final OnIMPanelClickListener listener;

    private IMPanel(PanelBuilder builder) {
        title = builder.title;
        icon = builder.icon;
        type = builder.type;
        index = builder.index;
        listener = builder.listener;
    }

    public String getTitle() {
        return title;
    }

    public int getIcon() {
        return icon;
    }

    public PANELTYPE getType() {
        return type;
    }

    public int getIndex() {
        return index;
    }

    public OnIMPanelClickListener getListener() {
        return listener;
    }

    /** Whether the item shows in a chat of this kind (BOTH: single and group chats). */
    public boolean isShownIn(PANELTYPE chat) {
        return type == chat || (type == PANELTYPE.BOTH && chat != PANELTYPE.FILE_TRANSFER);
    }

    public static class PanelBuilder {
        private final String title;
        private final int icon;
        private final PANELTYPE type;
        private int index;
        private OnIMPanelClickListener listener;

        public PanelBuilder(String title, int icon, PANELTYPE type) {
            this.title = title;
            this.icon = icon;
            this.type = type;
        }

        public PanelBuilder setOnIMPannelClickListener(OnIMPanelClickListener listener) {
            this.listener = listener;
            return this;
        }

        public PanelBuilder panelIndex(int index) {
            this.index = index;
            return this;
        }

        public IMPanel build() {
            return new IMPanel(this);
        }
    }
}
