/*
 * Failure that keeps the ErrorEntity passed to FailedException together with a list of
 * OverNameEntity records. A handler that catches it can read the list back through
 * getNameEntities.
 */
package com.lanvifen.login.core.exception;

import com.lanvifen.http.okgoclient.rx.entity.ErrorEntity;
import com.lanvifen.httpplus.observer.FailedException;
import com.lanvifen.login.core.entity.OverNameEntity;

import java.util.List;

public class OverNameException extends FailedException {
    private List<OverNameEntity> mNameEntities;
    public OverNameException(ErrorEntity entity, List<OverNameEntity> mNameEntities) {
        super(entity);
        this.mNameEntities = mNameEntities;
    }

    public List<OverNameEntity> getNameEntities() {
        return mNameEntities;
    }
}
