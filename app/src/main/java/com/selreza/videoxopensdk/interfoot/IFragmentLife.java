package com.selreza.videoxopensdk.interfoot;

/**
 * The video fragment's life, passed on to its host.
 */
public interface IFragmentLife {

    void onViewCreated();

    void onStart();

    void onResume();

    void onPause();

    void onStop();

    void onViewDestroy();

    /**
     * isCreate tells whether the fragment's view had been made when its visibility changed.
     */
    void setUserVisiable(boolean isCreate, boolean isVisible);
}
