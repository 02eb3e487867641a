package common.entity;

import java.io.Serializable;

/**
 * Base of the plain data entities.
 */
public class BaseEntity implements Serializable {
}
