package com.aldano.library.base;

/**
 * <p>宿主 Activity 实现此接口，记录当前处理返回键的 Fragment</p>
 */
public interface BackHandlerInterface {

    void setSelectedFragment(BaseFragment selectedFragment);
}
