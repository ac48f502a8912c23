/*
 * Holds signature dialog settings as public mutable fields, each with a default: an 800 by 600
 * dialog, a 150 by 120 single area and a black pen without antialiasing, plus defaults for comment
 * input.
 */
package cn.org.bjca.anysign.android.api.core.domain;

import android.graphics.Color;

public class SignDialogAttribute {
    public String title;
    public int titleSpanFromOffset;
    public int titleSpanToOffset;
    public String commitment;
    public int Cid;
    private static final int defaultDialogWidth = 800;
    private static final int defaultDialogHeight = 600;

    public int single_dialog_width = defaultDialogWidth;
    public int single_dialog_height = defaultDialogHeight;
    
    /**
     * These have the same values as defaultSingleWidth and defaultSingleHeight but are written as
     * float literals.
     */
    public float single_width = 150;
    public float single_height = 120;
    public boolean antialias = false;
    public int penColor = Color.BLACK;

    private static final int defaultSingleWidth = 150;
    private static final int defaultSingleHeight = 120;
    private static int defaultMassWordWidth = 50;
    private static int defaultMassWordHeight = 75;

    public int mass_word_width = defaultMassWordWidth;
    public int mass_word_height = defaultMassWordHeight;
    /**
     * Comment input defaults to WhiteBoard mode, with 25 words per line and 2 lines.
     */
    public CommentInputType mass_dlg_type = CommentInputType.WhiteBoard;
    public int mass_words_in_single_line = 25;
    public int lines = 2;
}
