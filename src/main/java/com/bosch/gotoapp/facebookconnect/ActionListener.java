package com.bosch.gotoapp.facebookconnect;

import com.britevio.easyfacebookconnect.EasyActionListener;

/**
 * Callbacks of one post: start, success or error, then finish.
 */
public class ActionListener extends EasyActionListener {
}
