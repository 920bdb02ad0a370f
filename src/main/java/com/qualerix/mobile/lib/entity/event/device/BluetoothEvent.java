/*
 * Filled with setters rather than a builder: sender, receiver, event name and template, each
 * stored as given, with no getters in the class.
 */
package com.qualerix.mobile.lib.entity.event.device;

import com.qualerix.mobile.lib.entity.bean.device.BluetoothEventTemplate;

/**
 * A "Bluetooth" event from a device; the template may be null.
 */
public class BluetoothEvent {

    private String from;
    private String to;
    private String event;
    private BluetoothEventTemplate template;

    public void setFrom(String from) {
        this.from = from;
    }

    public void setTo(String to) {
        this.to = to;
    }

    public void setEvent(String event) {
        this.event = event;
    }

    /**
     * A null template is stored as is; nothing here checks it.
     */
    public void setTemplate(BluetoothEventTemplate template) {
        this.template = template;
    }
}
