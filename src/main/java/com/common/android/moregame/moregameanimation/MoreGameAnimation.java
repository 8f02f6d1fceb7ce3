package com.common.android.moregame.moregameanimation;

/**
 * The animation the more-games page plays as it opens; its ordinal travels in the extra "an".
 */
public enum MoreGameAnimation {
	MGAT_BOUNCE
}
