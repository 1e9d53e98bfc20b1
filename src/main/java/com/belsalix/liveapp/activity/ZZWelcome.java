/*
 * Welcome screen variant that keeps WelcomeActivity's listener setup unchanged.
 */
package com.belsalix.liveapp.activity;

public class ZZWelcome extends WelcomeActivity {
    @Override
    protected void initListeners() {
        super.initListeners();
    }
}
