/*
 * Stand-in for the MSA device-id SDK (com.bun.supplier), which no registry serves: the ids it supplies.
 */
package com.bun.supplier;

public interface IdSupplier {
    String getOAID();
}
