package org.fenbetec.mapping.holder;

/**
 * Names a resource: a namespace and a path within it.
 */
public record Identifier(String namespace, String path) {
}
