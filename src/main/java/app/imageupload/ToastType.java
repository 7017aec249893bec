/*
 * Four toast categories, each mapped by ToastHelper to an icon and tint.
 */
package app.imageupload;

public enum ToastType {
    SUCCESS, ERROR, WARNING, INFO
}
