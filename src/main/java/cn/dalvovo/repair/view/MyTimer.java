package cn.dalvovo.repair.view;

/**
 * Timer of the sending screen; SendingUI only declares a field of this type.
 */
public class MyTimer {
}
