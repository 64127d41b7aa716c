package com.calsator.download;

public final class ErrorMessages {
    public static String getMessage(int code) {
        String message;
        switch(code) {
        case 100:
            message = StringDecryptor.decrypt("");
            break;
        case 101:
            message = StringDecryptor.decrypt("");
            break;
        case 102:
            message = StringDecryptor.decrypt("");
            break;
        default:
            switch(code) {
            case 200:
                message = StringDecryptor.decrypt("");
                break;
            case 201:
                message = StringDecryptor.decrypt("");
                break;
            case 202:
                message = StringDecryptor.decrypt("");
                break;
            case 203:
                message = StringDecryptor.decrypt("");
                break;
            case 204:
                message = StringDecryptor.decrypt("");
                break;
            case 205:
                message = StringDecryptor.decrypt("");
                break;
            case 206:
                message = StringDecryptor.decrypt("");
                break;
            case 207:
                message = StringDecryptor.decrypt("");
                break;
            default:
                switch(code) {
                case 300:
                    message = StringDecryptor.decrypt("");
                    break;
                case 301:
                    message = StringDecryptor.decrypt("");
                    break;
                case 302:
                    message = StringDecryptor.decrypt("");
                    break;
                case 303:
                    message = StringDecryptor.decrypt("");
                    break;
                case 304:
                    message = StringDecryptor.decrypt("");
                    break;
                case 305:
                    message = StringDecryptor.decrypt("");
                    break;
                case 306:
                    message = StringDecryptor.decrypt("");
                    break;
                case 307:
                    message = StringDecryptor.decrypt("");
                    break;
                default:
                    switch(code) {
                    case 400:
                        message = StringDecryptor.decrypt("");
                        break;
                    case 401:
                        message = StringDecryptor.decrypt("");
                        break;
                    case 402:
                        message = StringDecryptor.decrypt("");
                        break;
                    case 403:
                        message = StringDecryptor.decrypt("");
                        break;
                    case 404:
                        message = StringDecryptor.decrypt("");
                        break;
                    case 405:
                        message = StringDecryptor.decrypt("");
                        break;
                    case 406:
                        message = StringDecryptor.decrypt("");
                        break;
                    case 407:
                        message = StringDecryptor.decrypt("");
                        break;
                    case 408:
                        message = StringDecryptor.decrypt("");
                        break;
                    case 409:
                        message = StringDecryptor.decrypt("");
                        break;
                    case 410:
                        message = StringDecryptor.decrypt("");
                        break;
                    case 411:
                        message = StringDecryptor.decrypt("");
                        break;
                    case 412:
                        message = StringDecryptor.decrypt("");
                        break;
                    case 413:
                        message = StringDecryptor.decrypt("");
                        break;
                    case 414:
                        message = StringDecryptor.decrypt("");
                        break;
                    case 415:
                        message = StringDecryptor.decrypt("");
                        break;
                    case 416:
                        message = StringDecryptor.decrypt("");
                        break;
                    case 417:
                        message = StringDecryptor.decrypt("");
                        break;
                    case 418:
                        message = StringDecryptor.decrypt("");
                        break;
                    default:
                        switch(code) {
                        case 421:
                            message = StringDecryptor.decrypt("");
                            break;
                        case 422:
                            message = StringDecryptor.decrypt("");
                            break;
                        case 423:
                            message = StringDecryptor.decrypt("");
                            break;
                        case 424:
                            message = StringDecryptor.decrypt("");
                            break;
                        case 425:
                            message = StringDecryptor.decrypt("");
                            break;
                        case 426:
                            message = StringDecryptor.decrypt("");
                            break;
                        default:
                            switch(code) {
                            case 500:
                                message = StringDecryptor.decrypt("");
                                break;
                            case 501:
                                message = StringDecryptor.decrypt("");
                                break;
                            case 502:
                                message = StringDecryptor.decrypt("");
                                break;
                            case 503:
                                message = StringDecryptor.decrypt("");
                                break;
                            case 504:
                                message = StringDecryptor.decrypt("");
                                break;
                            case 505:
                                message = StringDecryptor.decrypt("");
                                break;
                            case 506:
                                message = StringDecryptor.decrypt("");
                                break;
                            case 507:
                                message = StringDecryptor.decrypt("");
                                break;
                            default:
                                switch(code) {
                                case 509:
                                    message = StringDecryptor.decrypt("");
                                    break;
                                case 510:
                                    message = StringDecryptor.decrypt("");
                                    break;
                                default:
                                    message = "";
                                }
                            }
                        }
                    }
                }
            }
            break;
        case 449:
            message = StringDecryptor.decrypt("");
            break;
        case 451:
            message = StringDecryptor.decrypt("");
            break;
        case 600:
            message = StringDecryptor.decrypt("");
        }

        return message;
    }
}
