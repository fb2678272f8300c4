package com.syrobex.datamodels.worklistcommon.dictationdata;

/**
 * The dictation systems a worklist order can be dictated with.
 */
public enum DictationSystemEnum {
    POWERSCRIBE360,
    POWERSCRIBE360_CLICKVIEW
}
