/*
 * Stand-in for the MSA device-id SDK (com.bun.supplier), which no registry serves: told whether the device
 * supports the ids, and given them.
 */
package com.bun.supplier;

public interface IIdentifierListener {
    void OnSupport(boolean supported, IdSupplier supplier);
}
