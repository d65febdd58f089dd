/*
 * No-op IGOinEventHandler whose notify ignores its arguments, usable where a handler is required
 * or as a base that overrides notify.
 */
package com.allevan.base;

import com.allevan.interfaces.IGOinEventHandler;

public class GOinEventHandler implements IGOinEventHandler
{
    public GOinEventHandler() {}

    @Override
    public void notify(final Object sender, final Object tag) {}
}
