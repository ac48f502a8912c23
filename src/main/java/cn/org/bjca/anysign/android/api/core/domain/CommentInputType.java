/*
 * Lists four input modes; SignDialogAttribute defaults mass_dlg_type to WhiteBoard.
 */
package cn.org.bjca.anysign.android.api.core.domain;

public enum CommentInputType {
	Scrollable,
	Normal,
	TwoScreen,
	WhiteBoard,
}
