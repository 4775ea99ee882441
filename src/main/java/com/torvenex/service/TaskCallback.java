/*
 * The single hook the timer loop calls once per cycle to start work.
 */
package com.torvenex.service;

interface TaskCallback {
    void onTaskLoop();
}
