// Stand-in for the face kit (shared.facekit.core.enums.AiType): kinds of AI model the face detector loads.
package shared.facekit.core.enums;

public enum AiType {
    FUAITYPE_FACEPROCESSOR
}
