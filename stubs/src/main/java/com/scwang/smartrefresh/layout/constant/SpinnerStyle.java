// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh:SmartRefreshLayout), which no registry serves.
// Written from the app's calls (widget/GeneralRefreshLayout, view/BottomLoadingFooter, view/TopLoadingHeader,
// DeeliveApplication); it carries only the members the app uses.
package com.scwang.smartrefresh.layout.constant;

/**
 * How a header or footer moves while it is shown. Only Translate is used by the app: the header or
 * footer slides in with the content.
 */
public enum SpinnerStyle {
    Translate
}
