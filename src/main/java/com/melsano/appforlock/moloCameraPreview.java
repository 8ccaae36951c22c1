/*
 * Shows a camera's live preview on this surface. The constructor keeps the given Camera, registers
 * itself as the holder callback and starts the preview right away. A surface change points the
 * preview at the holder again and restarts it. When the surface is destroyed, the preview stops
 * and the camera is released, so it can't be used afterwards.
 */
package com.melsano.appforlock;

import android.content.Context;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

public class moloCameraPreview extends SurfaceView implements SurfaceHolder.Callback
{
    private SurfaceHolder molomSurfaceHolder;
    private Camera molomCamera;

    public moloCameraPreview(Context context, Camera camera)
    {
        super(context);
        molomCamera = camera;
        molomSurfaceHolder = getHolder();
        molomSurfaceHolder.addCallback(this);
        molomSurfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        // Called directly as well as by the holder. Any exception, such as one thrown because the
        // surface isn't ready yet, is ignored.
        surfaceCreated(molomSurfaceHolder);
    }
    @Override
    public void surfaceCreated(SurfaceHolder surfaceHolder)
    {
        try {
            molomCamera.setPreviewDisplay(surfaceHolder);
            molomCamera.startPreview();
        } catch (Exception e) {
        }
    }
    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder)
    {
        molomCamera.stopPreview();
        molomCamera.release();
    }
    @Override
    public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int w, int h)
    {

        try{
            molomCamera.setPreviewDisplay(surfaceHolder);
            molomCamera.startPreview();
        } catch (Exception e){}
    }
}
